/*
 * Shows FirstPaymentDialog over a bare activity for a session signed in through PaySession. In the
 * first test, the session holds a list of two presents. The offer dialog fills the second slot
 * with its caption and hides the third, and its button opens PaymentMethods for the room id given
 * to the constructor. The second test first tops up 10 yuan straight through RequestManager. It
 * then opens the dialog with 1 as its second argument and claims, expecting the reward on top of
 * the top-up.
 */
package com.galmeto.meshow.fillmoney;

import static com.galmeto.meshow.fillmoney.PaySession.balance;
import static com.galmeto.meshow.fillmoney.PaySession.server;
import static com.galmeto.meshow.fillmoney.PaySession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.NamePair;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.util.FirstPaymentDialog;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstPaymentDialogTest {
    /**
     * A plain activity to host the dialog, built anew before each test.
     */
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        PaySession.signIn();
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * first holds the icon URL and second the caption the dialog shows.
     */
    private static NamePair present(String icon, String text) {
        NamePair p = new NamePair();
        p.first = icon;
        p.second = text;
        return p;
    }

    @Test
    public void offerShowsThePresentsAndGoesToTopUpForTheRoom() {
        SessionManager.getInstance().setFillMoneyList(Arrays.asList(
                present(server.url() + "/pic/gift/1.png", "A car for 7 days"),
                present(server.url() + "/pic/gift/2.png", "100 coins")));
        new FirstPaymentDialog(screen, 0, 10001L).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("100 coins", ((TextView) dialog.findViewById(R.id.present_two_content)).getText().toString());
        // Two presents fill two slots, so the third slot is gone.
        assertEquals(View.GONE, dialog.findViewById(R.id.present_three).getVisibility());

        dialog.findViewById(R.id.present_btn).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaymentMethods.class.getName(), next.getComponent().getClassName());
        assertEquals(10001L, next.getLongExtra("PaymentMethods.roomid", 0));
    }

    @Test
    public void claimAfterTheFirstTopUpAddsTheReward() throws Exception {
        String[] card = server.issueCard(10);
        // Tops up the 10-yuan card without any screen, then waits until the 1000 coins arrive.
        RequestManager.getInstance().requestFillMoney(10, 10, card[0], card[1], 0, 0, 0, null, null);
        waitUntil(() -> balance() == 300 + 1000);

        new FirstPaymentDialog(screen, 1).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.present_btn).performClick();
        // 300 at sign-in plus 1000 from the top-up is 1300, and the claim adds another 1000,
        // giving 2300.
        waitUntil(() -> balance() == 300 + 1000 + 1000);
        assertEquals(2300, balance());
    }
}
