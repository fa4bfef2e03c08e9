/*
 * Tops up 200 through PayecoActivity and the Payeco plugin screen. payThroughThePlugin types the
 * amount and places the order, waits until the screen starts the plugin, and runs the plugin on
 * that same intent. It waits for the toast that reports the plugin's answer and returns the
 * request text the plugin received. The first test keeps the plugin's default answer and expects
 * no change. The second sets answerNextPay to "0000" first, confirms the success dialog, and
 * expects the balance refresh to report no change.
 */
package com.galmeto.meshow.fillmoney;

import static com.galmeto.meshow.fillmoney.PaySession.USER;
import static com.galmeto.meshow.fillmoney.PaySession.balance;
import static com.galmeto.meshow.fillmoney.PaySession.dialogText;
import static com.galmeto.meshow.fillmoney.PaySession.server;
import static com.galmeto.meshow.fillmoney.PaySession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.galmeto.meshow.R;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayecoActivityTest {
    private PayecoActivity payeco;

    @Before
    public void setUp() throws Exception {
        PaySession.signIn();
        payeco = Robolectric.buildActivity(PayecoActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Orders 200 yuan and runs the plugin on the request the screen hands it. */
    private String payThroughThePlugin() throws Exception {
        ((EditText) payeco.findViewById(R.id.custom_pay_edit)).setText("200");
        payeco.findViewById(R.id.right_bt_text).performClick();
        // The plugin only starts after the order is answered, so this polls for the started
        // activity.
        waitUntil(() -> shadowOf(payeco).peekNextStartedActivity() != null);
        Intent plugin = shadowOf(payeco).getNextStartedActivity();
        Robolectric.buildActivity(PayecoPluginLoadingActivity.class, plugin).setup();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The request text the screen handed to the plugin, checked by the first test.
        return plugin.getStringExtra("upPay.Req");
    }

    @Test
    public void pluginAnswerUnpaidLeavesTheBalanceAsItWas() throws Exception {
        String request = payThroughThePlugin();
        // The request must carry the callback action and the amount written with two decimals, 200
        // as 200.00.
        assertTrue(request, request.contains("<callbackAction>com.merchant.android.miluo.kktv</callbackAction>"));
        assertTrue(request, request.contains("<phone>200.00</phone>"));
        assertEquals("Payment cancelled", ShadowToast.getTextOfLatestToast());
        // Lets answers still in flight arrive before checking that nothing was credited.
        PaySession.settle();
        assertEquals(300, balance());
        assertEquals(300, server.balance(USER));
    }

    @Test
    public void paidAnswerRefreshesTheBalanceAndSaysWhenItHasNotChanged() throws Exception {
        PayecoPluginLoadingActivity.answerNextPay = "0000";
        payThroughThePlugin();
        String paidNotCredited = payeco.getString(R.string.kk_fill_money_success);
        // After the paid answer, the screen shows the success message in a dialog, and confirming
        // it asks for the balance.
        waitUntil(() -> paidNotCredited.equals(dialogText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        String notChanged = payeco.getString(R.string.kk_get_meshow_money_failed);
        // The server's balance has not moved, so the refresh reports the not-changed message and
        // the balance stays 300.
        waitUntil(() -> notChanged.equals(dialogText()));
        assertEquals(300, balance());
    }
}
