/*
 * Robolectric tests for the payment-method screen, run against the fake server and the signed-in
 * user that PaySession sets up. One test checks which pay buttons show for a given SIM operator
 * and game amount. The other runs a coupon through the Alipay screen with a stubbed PayTask and
 * checks the balance twice: once after the payment and again after the server marks the order
 * paid. Each test builds fresh activities through open(), so one screen's state never carries into
 * the next.
 */
package com.galmeto.meshow.fillmoney;

import static com.galmeto.meshow.fillmoney.PaySession.USER;
import static com.galmeto.meshow.fillmoney.PaySession.balance;
import static com.galmeto.meshow.fillmoney.PaySession.dialogText;
import static com.galmeto.meshow.fillmoney.PaySession.server;
import static com.galmeto.meshow.fillmoney.PaySession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentMethodsTest {

    @Before
    public void setUp() throws Exception {
        // Signs the test user in before each test, so the balance and coupon calls below have a
        // session to act on.
        PaySession.signIn();
    }

    @After
    public void tearDown() {
        // Stops the server after each test, so it does not outlive the test that used it.
        server.stop();
    }

    private static int shown(PaymentMethods screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    private static PaymentMethods open(String sim, Intent extras) {
        TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // The SIM operator is set before the activity is built, because the screen picks its
        // buttons while it sets up.
        shadowOf(phone).setSimOperator(sim);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentMethods.class).putExtras(extras);
        // setup() runs the activity through create, start and resume, so its views are laid out
        // when this returns.
        return Robolectric.buildActivity(PaymentMethods.class, intent).setup().get();
    }

    @Test
    public void buttonsFollowTheSimTypeAndTheGameAmount() {
        PaymentMethods unicom = open("46001", new Intent());
        assertEquals(View.VISIBLE, shown(unicom, R.id.shenzhoufu_btn));
        assertEquals(View.VISIBLE, shown(unicom, R.id.payeco_btn));

        PaymentMethods noCarrier = open("46099", new Intent());
        assertEquals(View.GONE, shown(noCarrier, R.id.shenzhoufu_btn));

        // The same operator that shows both buttons above hides them here once a large game amount
        // is passed, which leaves only Alipay.
        PaymentMethods bigGame = open("46001", new Intent().putExtra("game_amount", 20000));
        assertEquals(View.GONE, shown(bigGame, R.id.shenzhoufu_btn));
        assertEquals(View.GONE, shown(bigGame, R.id.payeco_btn));
        assertEquals(View.VISIBLE, shown(bigGame, R.id.alipay_btn));
    }

    @Test
    public void chosenCouponGoesThroughAlipayAndAddsItsBonusOnceThePaymentArrives() throws Exception {
        int coupon = server.giveCoupon(USER, 10);
        SessionManager.getInstance().setCouponCount(1);
        PaymentMethods methods = open("", new Intent().putExtra("couponId", coupon).putExtra("rechargeValue", 10)
                .putExtra("otherfillmoney", 1));
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());   // the coupons have arrived
        assertEquals("Pay with (coupon +10%):", ((TextView) methods.findViewById(R.id.selectPayment)).getText().toString());
        methods.findViewById(R.id.alipay_btn).performClick();
        // The click only records an intent, so the Alipay screen is built by hand from it.
        AlipayActivity alipay = Robolectric.buildActivity(AlipayActivity.class,
                shadowOf(methods).getNextStartedActivity()).setup().get();
        assertEquals("Coupon +10%", ((TextView) alipay.findViewById(R.id.left_coupon)).getText().toString());

        ((EditText) alipay.findViewById(R.id.custom_pay_edit)).setText("100");
        // Queues the answer the stubbed PayTask returns on its next pay call. The success dialog
        // awaited below shows that the screen reads this answer as paid.
        PayTask.answerNextPay = "9000";
        alipay.findViewById(R.id.right_bt_text).performClick();
        String paidNotCredited = alipay.getString(R.string.kk_fill_money_success);
        waitUntil(() -> paidNotCredited.equals(dialogText()));
        // Even after the payment succeeds, the balance stays at 300 because the server has not yet
        // credited the order.
        assertEquals(300, balance());

        server.payLatestOrder(USER);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitUntil(alipay::isFinishing);
        // Paying 100 adds 10000, and the +10% coupon adds 1000 more, so the balance ends at 300 +
        // 11000.
        assertEquals(300 + 10000 + 1000, balance());
        assertEquals(paidNotCredited, ShadowToast.getTextOfLatestToast());
        assertEquals(0, SessionManager.getInstance().getCouponCount());
    }
}
