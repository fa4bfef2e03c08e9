/*
 * Drives quick registration by SMS and logging out from the relogin dialog. registerBySms is
 * shared by two tests. It opens QuickRegisterActivity from the intent the register screen started
 * and confirms its dialog. It then checks that an SMS was handed to SmsManager, replays that SMS's
 * sent intent as a successful broadcast, and expects RegisterSuccess while the quick screen
 * finishes. loginAs logs in straight through RequestManager and waits until the session no longer
 * needs login. The visitor test has no login, so it expects one failure before a user id arrives
 * and then retries.
 */
package com.galmeto.meshow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.util.MeshowUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

/** Quick register by SMS from the register screen; logout from the relogin dialog. */
public class QuickRegisterAndLogoutTest extends AccountTestBase {

    private static void loginAs(String account, String password) throws InterruptedException {
        RequestManager.getInstance().requestPhoneVerify(account, password, -2);
        await(() -> !SessionManager.getInstance().isNeedLogin());
    }

    @Test
    public void smsSentThenRegisteredAndOnToTheProfile() throws Exception {
        loginAs("ann", "ann-pass");
        registerBySms(Robolectric.buildActivity(UserRegister.class).setup().get());
    }

    private static void registerBySms(UserRegister reg) throws Exception {
        click(reg, R.id.quick_register);
        Intent intent = shadowOf(reg).getNextStartedActivity();
        QuickRegisterActivity quick = Robolectric.buildActivity(QuickRegisterActivity.class, intent).setup().get();
        dialogText();
        dialogClick(R.id.positive_button);

        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // Only the prefix of the message body is checked.
        assertTrue(sms.getText().startsWith("kk#2"));
        // the system reports the message sent
        Intent sent = shadowOf(sms.getSentIntent()).getSavedIntent();
        // Delivers the intent registered for the send report back as an ordered broadcast with
        // RESULT_OK, as the platform does after a successful send.
        quick.sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_OK, null, null);
        // Advances the main looper through three seconds of scheduled time so work posted with a
        // delay after the broadcast runs before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = next(quick);
        assertEquals(RegisterSuccess.class.getName(), next.getComponent().getClassName());
        assertTrue(quick.isFinishing());
    }

    @Test
    public void cancelOnTheReloginDialogLogsOut() throws Exception {
        loginAs("tom", "tom-pass");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        MeshowUtil.showReloginDialog(screen, "", "token expired", true);
        dialogClick(R.id.negative_button);
        // Cancel both finishes the screen and leaves the session needing login again.
        assertTrue(screen.isFinishing());
        assertTrue(SessionManager.getInstance().isNeedLogin());
    }

    @Test
    public void aVisitorsQuickRegisterWorksOnceTheGuestIdHasCome() throws Exception {
        // Makes Robolectric throw when an activity not declared in the manifest is started, so
        // every screen in this flow must resolve.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        UserRegister reg = Robolectric.buildActivity(UserRegister.class).setup().get();
        click(reg, R.id.quick_register);
        Robolectric.buildActivity(QuickRegisterActivity.class, shadowOf(reg).getNextStartedActivity()).setup();
        dialogText();
        dialogClick(R.id.positive_button);
        // With no user id in the session yet, the first attempt yields the failure message instead
        // of sending an SMS.
        assertEquals(reg.getString(R.string.kk_quick_register_failed_info), dialogText());
        // Once the session holds a positive user id, the full SMS path is run again from the same
        // register screen.
        await(() -> SessionManager.getInstance().getUserId() > 0);
        registerBySms(reg);
    }
}
