/*
 * Logs an account with an invitation reward in through UserLogin and checks that the reward dialog
 * comes before any next screen. dialogOf searches every dialog Robolectric has recorded as shown
 * for one that belongs to this login activity and is showing with a positive button. The test
 * waits for that dialog and checks its text is the two string resources joined with the friend
 * count and coin amount. Only after the button is clicked does it expect MainActivity to start
 * with the "mine" tab carried over.
 */
package com.galmeto.meshow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.statistics.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A login that brings an invitation reward shows it; the screen goes on once it is taken. */
public class InvitationDialogTest extends AccountTestBase {

    /** The dialog with buttons this screen shows (earlier tests' login screens still listen to replies). */
    private static Dialog dialogOf(UserLogin login) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            // Peels ContextWrapper layers until it reaches this activity or a context that is not
            // a wrapper, so a dialog built on a wrapped context still matches by identity.
            while (c instanceof ContextWrapper && c != login) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (c == login && d.isShowing() && d.findViewById(R.id.positive_button) != null) {
                return d;
            }
        }
        // Null while no such dialog is up, which keeps the caller's await polling.
        return null;
    }

    @Test
    public void aRewardedLoginShowsTheInvitationBeforeGoingOn() throws Exception {
        UserLogin login = Robolectric.buildActivity(UserLogin.class, new Intent().putExtra("Fragment", "mine"))
                .setup().get();
        type(login, R.id.edit_account, "zoe");   // seeded with 3 invited friends, 1500 coins for them
        type(login, R.id.edit_pwd, "zoe-pass");
        click(login, R.id.login_btn);
        await(() -> dialogOf(login) != null);
        Dialog invitation = dialogOf(login);
        assertEquals(login.getString(R.string.kk_received_invitation_msg_head, "3")
                + login.getString(R.string.kk_received_invitation_msg_end, "1500"),
                ((TextView) invitation.findViewById(R.id.text)).getText().toString());
        // Nothing has started yet, because the dialog holds navigation until it is taken.
        assertNull(shadowOf(login).peekNextStartedActivity());

        invitation.findViewById(R.id.positive_button).performClick();
        Intent main = next(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("mine", main.getStringExtra("Fragment"));
    }
}
