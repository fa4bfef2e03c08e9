/*
 * Tops up by prepaid card against a server that issues the cards and keeps the balance. One test
 * walks all three pages, each built from the intent the previous page started. The other two open
 * the confirm page directly through confirm, which sets the extras FillMoney2 passes. The card's
 * value in yuan arrives as coins at 100 per yuan, so a 30-yuan card takes the balance from 300 to
 * 3300.
 */
package com.galmeto.meshow.fillmoney;

import static com.galmeto.meshow.fillmoney.PaySession.USER;
import static com.galmeto.meshow.fillmoney.PaySession.balance;
import static com.galmeto.meshow.fillmoney.PaySession.server;
import static com.galmeto.meshow.fillmoney.PaySession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.galmeto.meshow.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FillMoneyTest {

    @Before
    public void setUp() throws Exception {
        PaySession.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The confirm page for a card of this value, as FillMoney2 opens it. */
    private static FillMoney3 confirm(int yuan, String[] card, Intent extras) {
        // Copies the caller's extras first, so game fields such as kk_appid ride along. It then
        // adds the card number and password, the same value as both card money and pay money, and
        // pay type 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FillMoney3.class).putExtras(extras)
                .putExtra("cardAccount", card[0]).putExtra("cardPwd", card[1])
                .putExtra("cardMoney", yuan).putExtra("payMoney", yuan).putExtra("payType", 0);
        return Robolectric.buildActivity(FillMoney3.class, intent).setup().get();
    }

    @Test
    public void phoneCardThroughTheThreePagesRaisesTheBalance() throws Exception {
        // issueCard returns a two-element array: index 0 is the card number and index 1 its
        // password.
        String[] card = server.issueCard(30);
        FillMoney amount = Robolectric.buildActivity(FillMoney.class).setup().get();
        GridView grid = (GridView) amount.findViewById(R.id.set_money_number_fillmoney);
        grid.performItemClick(null, 2, 2);                       // China Mobile, 30 yuan
        amount.findViewById(R.id.right_bt_text).performClick();

        FillMoney2 cardPage = Robolectric.buildActivity(FillMoney2.class,
                shadowOf(amount).getNextStartedActivity()).setup().get();
        ((EditText) cardPage.findViewById(R.id.card_account_edit)).setText(card[0]);
        ((EditText) cardPage.findViewById(R.id.card_account_pwd)).setText(card[1]);
        cardPage.findViewById(R.id.right_bt_text).performClick();

        FillMoney3 confirm = Robolectric.buildActivity(FillMoney3.class,
                shadowOf(cardPage).getNextStartedActivity()).setup().get();
        confirm.findViewById(R.id.right_bt_text).performClick();
        // The confirm page finishes once the top-up succeeds; only then are the toast and balances
        // read.
        waitUntil(confirm::isFinishing);
        assertEquals(confirm.getString(R.string.kk_fill_money_success), ShadowToast.getTextOfLatestToast());
        // 300 at sign-in plus 30 yuan at 100 coins each gives 3300 in both the session and the
        // server.
        assertEquals(300 + 3000, balance());
        assertEquals(300 + 3000, server.balance(USER));
    }

    @Test
    public void cardPayOverTheDailyLimitShowsTheLimit() throws Exception {
        // A 500-yuan card goes over the 300-yuan daily limit. The refusal shows as a toast with
        // the server's own text, and the balance stays 300.
        FillMoney3 confirm = confirm(500, server.issueCard(500), new Intent());
        confirm.findViewById(R.id.right_bt_text).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You can top up at most 300 yuan today", ShadowToast.getTextOfLatestToast());
        assertEquals(300, balance());
    }

    @Test
    public void gamePayAnswersTheGameWithItsOrder() throws Exception {
        FillMoney3 confirm = confirm(10, server.issueCard(10),
                new Intent().putExtra("kk_appid", "game-7").putExtra("kk_orderId", "g-42"));
        confirm.findViewById(R.id.right_bt_text).performClick();
        waitUntil(confirm::isFinishing);
        // The game's answer is the last broadcast the application sent. It carries the result
        // action, the app id passed through, and the game's order id returned under params.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent result = sent.get(sent.size() - 1);
        assertEquals("game.external.code.pay.result", result.getAction());
        assertEquals("game-7", result.getStringExtra("kk_appid"));
        assertEquals("g-42", result.getStringExtra("params"));
    }
}
