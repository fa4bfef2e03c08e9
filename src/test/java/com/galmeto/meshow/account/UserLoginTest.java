/*
 * Logs in through UserLogin with accounts the server knows and checks where each login leads and
 * what is remembered. Remembered accounts live in AccountStore, which fills the screen's account
 * field and drop-down list. The intent the screen was opened with decides the destination. A
 * Fragment extra leads to MainActivity with that tab. roomId with backClass leads back by that
 * action, carrying the room id.
 */
package com.galmeto.meshow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.statistics.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login, the remembered accounts and their deletion. */
public class UserLoginTest extends AccountTestBase {

    private static UserLogin open(Intent intent) {
        return Robolectric.buildActivity(UserLogin.class, intent).setup().get();
    }

    /**
     * The extras a room passes: the room to return to and the action used to go back to it.
     */
    private static Intent fromRoom() {
        return new Intent().putExtra("roomId", 10002L).putExtra("backClass", "meshow.chatroom.all");
    }

    @Test
    public void loginKeepsTokenAndAccountAndReopensTheTab() throws Exception {
        UserLogin login = open(new Intent().putExtra("Fragment", "mine"));
        type(login, R.id.edit_account, "lily");
        type(login, R.id.edit_pwd, "lily-pass");
        click(login, R.id.login_btn);
        Intent main = next(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("mine", main.getStringExtra("Fragment"));
        // lily's login leaves user id 10001 in the session, and her token is then saved in the
        // store under her name.
        assertEquals(10001L, SessionManager.getInstance().getUserId());
        AccountStore store = AccountStore.getInstance(login);
        await(() -> saved(store).contains("lily"));
        assertEquals(SessionManager.getInstance().getUp(), token(store, "lily"));
    }

    @Test
    public void wrongPasswordAndShortFieldsAreRefused() throws Exception {
        UserLogin login = open(new Intent());
        type(login, R.id.edit_account, "ab");
        click(login, R.id.login_btn);
        // Length checks run before any request: the 2-character account fails the minimum of 3,
        // then the 4-character password fails the minimum of 6.
        assertEquals(login.getString(R.string.account_length_min_tip, 3), ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_account, "lily");
        type(login, R.id.edit_pwd, "lily");
        click(login, R.id.login_btn);
        assertEquals(login.getString(R.string.pwd_length_tip, 6), ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_pwd, "not-her-pass");
        click(login, R.id.login_btn);
        // A password of valid length that is wrong reaches the server, whose refusal shows as a
        // dialog rather than a toast, and no screen starts.
        assertEquals(login.getString(R.string.kk_account_pwd_wrong), dialogText());
        assertNull(org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void pickedSavedAccountLogsInWithItsTokenAndReturnsToTheRoom() throws Exception {
        // Saves a record for mark before the screen opens, so the account field starts filled with
        // it.
        AccountStore.getInstance(RuntimeEnvironment.getApplication())
                .saveLoginRecord("mark", MeshowUtil.encryptCredentials("mark", "mark-pass"), -2);
        UserLogin login = open(fromRoom());
        assertEquals("mark", ((TextView) login.findViewById(R.id.edit_account)).getText().toString());
        // Typing "mar" narrows the drop-down; its first row is mark, and picking it brings back
        // the saved account for login.
        type(login, R.id.edit_account, "mar");
        click(login, R.id.dropdown_button);
        login.dropdownAdapter.getView(0, null, null).findViewById(R.id.textview).performClick();
        click(login, R.id.login_btn);
        Intent back = next(login);
        assertEquals("meshow.chatroom.all", back.getAction());
        assertEquals(10002L, back.getLongExtra("roomId", 0));
        assertEquals(10002L, SessionManager.getInstance().getUserId());
    }

    @Test
    public void deletingTheLastSavedAccountEmptiesStoreAndForm() throws Exception {
        AccountStore store = AccountStore.getInstance(RuntimeEnvironment.getApplication());
        store.saveLoginRecord("nina", "some-token", -2);
        UserLogin login = open(new Intent());
        click(login, R.id.dropdown_button);
        // Clicking the delete icon on the only row asks for confirmation before anything is
        // removed.
        login.dropdownAdapter.getView(0, null, null).findViewById(R.id.delete).performClick();
        dialogText();
        dialogClick(R.id.positive_button);
        await(() -> saved(store).isEmpty());
        // With the store empty, the account field is cleared and the drop-down button is hidden.
        assertEquals("", ((TextView) login.findViewById(R.id.edit_account)).getText().toString());
        assertEquals(View.GONE, login.findViewById(R.id.dropdown_button).getVisibility());
    }
}
