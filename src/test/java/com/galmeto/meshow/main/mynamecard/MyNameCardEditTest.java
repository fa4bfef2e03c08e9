/*
 * Tests MyNameCardEdit for a user logged in as Nina. Each test gets a fresh session, a login and a
 * newly built editor. typeNickname works as a user would: it clicks the name's row, fills the
 * latest dialog's input and confirms. Each check then reads the shown text, the session's
 * nickname, the latest toast or the result code.
 */
package com.galmeto.meshow.main.mynamecard;

import static com.galmeto.meshow.main.WebJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.main.CardJobs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing my card: the nickname (its rule and the word filter), and what going back returns. */
@RunWith(RobolectricTestRunner.class)
public class MyNameCardEditTest {

    private MyNameCardEdit edit;

    @Before
    public void session() throws Exception {
        CardJobs.session();
        CardJobs.login("nina", "nina-pass");
        edit = Robolectric.buildActivity(MyNameCardEdit.class).setup().get();
    }

    private void typeNickname(String name) {
        ((android.view.View) edit.findViewById(R.id.nick_name).getParent()).performClick();
        // The dialog opened by that click is taken as the latest one Robolectric recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_input)).setText(name);
        dialog.findViewById(R.id.positive_button).performClick();
    }

    @Test
    public void aNewNicknameIsSaved() throws Exception {
        // Both the shown text and the session's nickname must change before the test moves on.
        typeNickname("Nina Two");
        TextView shown = (TextView) edit.findViewById(R.id.nick_name);
        waitUntil(() -> "Nina Two".equals(shown.getText().toString())
                && "Nina Two".equals(SessionManager.getInstance().getNickName()));
        // The name is set back to Nina, the name the refusal test expects after its own login.
        typeNickname("Nina");
        waitUntil(() -> "Nina".equals(SessionManager.getInstance().getNickName()));
    }

    @Test
    public void aNicknameWithADictionaryWordIsRefused() throws Exception {
        // The refusal is checked with no waiting: the toast appears and the session's nickname is
        // still Nina.
        typeNickname("Nina赌博");
        assertEquals(edit.getString(R.string.kk_user_register_account_has_sensitive_sre), ShadowToast.getTextOfLatestToast());
        assertEquals("Nina", SessionManager.getInstance().getNickName());
    }

    @Test
    public void anUnchangedCardReturns16() {
        // Going back with nothing edited must set result code 16.
        edit.onBackPressed();
        assertEquals(16, shadowOf(edit).getResultCode());
    }
}
