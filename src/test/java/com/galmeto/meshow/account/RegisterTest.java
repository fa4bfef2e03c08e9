/*
 * Covers registration from UserRegister by account name and by phone, and the profile page after
 * each. It also covers failure messages pushed through MessageCenter, the agreement link and a
 * refused duplicate name. Each flow goes screen by screen, building the next activity from the
 * intent the previous one started. Names and phone numbers take a tail from unique so that new
 * registrations differ from run to run. The phone tests pause, stop or destroy the register screen
 * early so it does not react to replies meant for the screens after it.
 */
package com.galmeto.meshow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MessageCenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Register by account or phone, the profile after it, the agreement. */
public class RegisterTest extends AccountTestBase {

    private static UserRegister open() {
        return Robolectric.buildActivity(UserRegister.class).setup().get();
    }

    /**
     * Returns the last digits of System.nanoTime as text, for example 6 digits of 1234567890123
     * gives "890123". digits must not exceed the length of that number, or substring throws.
     */
    private static String unique(int digits) {
        String n = String.valueOf(System.nanoTime());
        return n.substring(n.length() - digits);
    }

    @Test
    public void registerByAccountThenNicknameSexAndFollows() throws Exception {
        UserRegister reg = open();
        reg.accountInput.setText("nb" + unique(6));
        reg.passwordInput.setText("abc12345");
        reg.submitButton.performClick();
        Intent intent = next(reg);
        assertEquals(RegisterSuccess.class.getName(), intent.getComponent().getClassName());
        // A successful account registration leaves the session with a positive user id before the
        // profile page opens.
        assertTrue(SessionManager.getInstance().getUserId() > 0);

        RegisterSuccess success = Robolectric.buildActivity(RegisterSuccess.class, intent).setup().get();
        type(success, R.id.username_edit, "Newcomer");
        click(success, R.id.man_choice);
        GridView rooms = (GridView) success.findViewById(R.id.content);
        // Builds the first cell of the room grid straight from its adapter and clicks it, choosing
        // a room to follow without laying the grid out.
        rooms.getAdapter().getView(0, null, rooms).performClick();
        click(success, R.id.login);
        // The profile page finishes once its submission goes through.
        await(success::isFinishing);
    }

    @Test
    public void phoneRegisterWithTheResentCodeStoresTheCredential() throws Exception {
        String phone = "137" + unique(8);
        ActivityController<UserRegister> page = Robolectric.buildActivity(UserRegister.class).setup();
        UserRegister reg = page.get();
        reg.phoneInput.setText(phone);
        reg.nextButton.performClick();
        Intent intent = next(reg);
        page.pause().stop();
        // The phone number travels to the verification page under this fully qualified extra key.
        assertEquals(phone, intent.getStringExtra("com.galmeto.meshow.account.PhoneRegisterVerify.phonenumber"));

        PhoneRegisterVerify verify = Robolectric.buildActivity(PhoneRegisterVerify.class, intent).setup().get();
        String again = verify.getString(R.string.again_verify_code);
        // The code button first counts down, ending with the "again" text, and stays disabled
        // while it runs.
        await(() -> verify.getCodeButton.getText().toString().endsWith(again) && !verify.getCodeButton.isEnabled());
        verify.countdown = 1;   // the 60 s pass
        // Waits for the countdown tick that re-enables the button.
        await(() -> verify.getCodeButton.isEnabled());
        click(verify, R.id.get_code_button);
        // loadingDialog going back to null marks the resend request as answered.
        await(() -> verify.loadingDialog == null);
        // The code is read from the server's record for this phone, so the code sent last is the
        // one entered.
        type(verify, R.id.edt_input, server.smsCode(phone));
        click(verify, R.id.nextButton);
        Intent done = next(verify);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        Robolectric.buildActivity(RegisterSuccess.class, done).setup();
        AccountStore store = AccountStore.getInstance(verify);
        // The login record for the phone is saved after the profile page opens, hence the wait;
        // its token must match the session's getUp value.
        await(() -> saved(store).contains(phone));
        assertEquals(SessionManager.getInstance().getUp(), token(store, phone));
    }

    @Test
    public void usedNumberAndCodeLimitAreShown() {
        UserRegister reg = open();
        // The two result codes lead to different reactions, a toast for the first and the limit
        // dialog for the second. Each dispatch needs an idle of the main looper before the screen
        // shows it.
        MessageCenter.getInstance().dispatch(new AppMessage(10001022, 1220012, 0, null, null, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reg.getString(R.string.kk_register_failed_used), ShadowToast.getTextOfLatestToast());
        MessageCenter.getInstance().dispatch(new AppMessage(10001022, 1220009, 0, null, null, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reg.limitDialog.isShowing());
        assertEquals(reg.getString(R.string.kk_register_failed_limit_count),
                ((TextView) reg.limitDialog.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void agreementTextOpensTheAgreement() {
        UserRegister reg = open();
        click(reg, R.id.agreement2);
        Intent intent = shadowOf(reg).getNextStartedActivity();
        ServiceAgreementActivity page = Robolectric.buildActivity(ServiceAgreementActivity.class, intent).setup().get();
        // The agreement page opened from the link must show text beginning "Service agreement".
        assertTrue(((TextView) page.findViewById(R.id.textView)).getText().toString().startsWith("Service agreement"));
    }

    @Test
    public void phoneRegisterThenTheNicknameReachesTheServer() throws Exception {
        String phone = "139" + unique(8);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ActivityController<UserRegister> page = Robolectric.buildActivity(UserRegister.class).setup();
        UserRegister reg = page.get();
        reg.phoneInput.setText(phone);
        reg.nextButton.performClick();
        PhoneRegisterVerify verify = Robolectric.buildActivity(PhoneRegisterVerify.class, next(reg)).setup().get();
        page.destroy();     // it would hear the other tests' replies
        type(verify, R.id.edt_input, server.smsCode(phone));
        click(verify, R.id.nextButton);
        RegisterSuccess success = Robolectric.buildActivity(RegisterSuccess.class, next(verify)).setup().get();
        type(success, R.id.username_edit, "Caller" + unique(4));
        click(success, R.id.login);
        await(success::isFinishing);
    }

    @Test
    public void aTakenAccountNameIsRefused() throws Exception {
        ActivityController<UserRegister> page = Robolectric.buildActivity(UserRegister.class).setup();
        UserRegister reg = page.get();
        reg.accountInput.setText("lily");
        reg.passwordInput.setText("other123");
        reg.submitButton.performClick();
        // The refusal arrives as a toast; no next screen starts and the session's user id stays 0.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(reg.getString(R.string.kk_duplicate_account), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(reg).getNextStartedActivity());
        assertEquals(0, SessionManager.getInstance().getUserId());
        page.destroy();
    }
}
