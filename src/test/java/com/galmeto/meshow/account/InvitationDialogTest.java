package com.galmeto.meshow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galmeto.meshow.R;
import com.galmeto.statistics.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Issue 13 job 3: a login that brings an invitation reward shows it; the screen goes on once it is taken. */
public class InvitationDialogTest extends AccountTestBase {

    @Test
    public void aRewardedLoginShowsTheInvitationBeforeGoingOn() throws Exception {
        UserLogin login = Robolectric.buildActivity(UserLogin.class, new Intent().putExtra("Fragment", "mine"))
                .setup().get();
        type(login, R.id.edit_account, "nina");   // seeded with 3 invited friends, 1500 coins for them
        type(login, R.id.edit_pwd, "nina-pass");
        click(login, R.id.login_btn);
        assertEquals(login.getString(R.string.kk_received_invitation_msg_head, "3")
                + login.getString(R.string.kk_received_invitation_msg_end, "1500"), dialogText());
        assertNull(shadowOf(login).peekNextStartedActivity());

        dialogClick(R.id.positive_button);
        Intent main = next(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("mine", main.getStringExtra("Fragment"));
    }
}
