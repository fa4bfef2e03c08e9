/*
 * Starts an Alipay top-up of 50 for a session signed in through PaySession and checks that a
 * cancelled payment changes nothing. After the order button is clicked, the test waits for the
 * ordering dialog to close and then settles the answers still in flight. The screen must stay open
 * with no toast and no dialog. Both the session's and the server's balance must still read the 300
 * the session started with.
 */
package com.galmeto.meshow.fillmoney;

import static com.galmeto.meshow.fillmoney.PaySession.USER;
import static com.galmeto.meshow.fillmoney.PaySession.balance;
import static com.galmeto.meshow.fillmoney.PaySession.server;
import static com.galmeto.meshow.fillmoney.PaySession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.EditText;

import com.galmeto.meshow.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlipayActivityTest {

    @Before
    public void setUp() throws Exception {
        PaySession.signIn();
    }

    @After
    public void tearDown() {
        // signIn starts a fresh server before each test, so each test stops its own.
        server.stop();
    }

    @Test
    public void cancelledAlipayLeavesTheBalanceAsItWas() throws Exception {
        AlipayActivity alipay = Robolectric.buildActivity(AlipayActivity.class).setup().get();
        ((EditText) alipay.findViewById(R.id.custom_pay_edit)).setText("50");
        alipay.findViewById(R.id.right_bt_text).performClick();
        Dialog ordering = ShadowDialog.getLatestDialog();
        waitUntil(() -> !ordering.isShowing());
        PaySession.settle();

        assertFalse(alipay.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull("no balance refresh", PaySession.dialogText());
        assertEquals(300, balance());
        assertEquals(300, server.balance(USER));
    }
}
