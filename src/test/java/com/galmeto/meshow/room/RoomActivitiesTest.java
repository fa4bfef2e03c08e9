/*
 * Checks the room's ticket button, first for a visitor and then for Tom, and drives the ticket
 * page it opens. The test checks the URL the page loads, follows a buy over HTTP the way the page
 * would, and passes the result back through the AndroidInterface calls. ChatRoomTest's setup,
 * teardown and helpers are reused through an instance and static calls.
 */
package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RoomActivitiesTest {

    /**
     * A ChatRoomTest instance, so its per-test peers list and lifecycle methods can be reused.
     */
    private final ChatRoomTest base = new ChatRoomTest();

    @Before
    public void session() throws Exception {
        base.session();
    }

    @After
    public void leave() {
        base.leave();
    }

    @Test
    public void theRoomsTicketButtonOpensTheTicketPageWhereABuyReachesTheAppAndAVisitorIsAskedToLogIn() throws Exception {
        // As in ChatRoomTest, starting an activity the manifest does not declare throws.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        StandInServer server = StandInServer.shared();
        ChatRoom visitors = ChatRoomTest.enter();
        visitors.findViewById(R.id.ticket_btn).performClick();
        // A visitor gets the login-first dialog, and no screen is started.
        assertEquals(visitors.getString(R.string.kk_speak_after_login),
                ((TextView) ChatRoom.getDialog(visitors).findViewById(R.id.text)).getText().toString());
        assertNull(shadowOf(visitors).getNextStartedActivity());

        ChatRoomTest.login("tom", "tom-pass");
        ChatRoom room = ChatRoomTest.enter();
        room.findViewById(R.id.ticket_btn).performClick();
        ShadowActivity.IntentForResult ticket = shadowOf(room).getNextStartedActivityForResult();
        // Started for a result with request code 4. The page sets RESULT_OK once a buy goes
        // through.
        assertEquals(4, ticket.requestCode);
        RoomActivities page = Robolectric.buildActivity(RoomActivities.class, ticket.intent).setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview));
        // The URL carries Tom's user id 20001 and ends with the room as referrer.
        assertTrue(web.getLastLoadedUrl().startsWith(server.url() + "/extra/ticket?userId=20001&nickname="));
        assertTrue(web.getLastLoadedUrl().endsWith("&referrerId=" + ChatRoomTest.ROOM));

        AndroidInterface android = (AndroidInterface) web.getJavascriptInterface("android");
        // the page's buy link, followed as its browser would; the answer hands the new balance to the app
        long before = server.balance(20001);
        Matcher buy = Pattern.compile("href=\"([^\"]+)\"").matcher(read(new URL(web.getLastLoadedUrl())));
        assertTrue(buy.find());
        // The first href on the served page is the buy link, resolved against the page URL before
        // it is fetched. The answer's script names onTicketPurchased with a number, which is
        // passed on as the page would.
        Matcher bought = Pattern.compile("onTicketPurchased\\((\\d+)\\)").matcher(read(new URL(new URL(web.getLastLoadedUrl()), buy.group(1))));
        assertTrue(bought.find());
        android.onTicketPurchased(Integer.parseInt(bought.group(1)));
        // The server takes TICKET_PRICE, and the session's getCurrentActorId, here the balance,
        // follows the server.
        assertEquals(before - StandInServer.TICKET_PRICE, server.balance(20001));
        assertEquals(server.balance(20001), SessionManager.getInstance().getCurrentActorId());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        android.complete();
        assertTrue(page.isFinishing());
    }

    private static String read(URL url) throws Exception {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
