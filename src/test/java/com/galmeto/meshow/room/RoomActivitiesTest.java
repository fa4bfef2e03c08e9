package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.main.WebJobs;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RoomActivitiesTest {

    @Test
    public void theTicketPageLoadsWithTheUserAndReportsAPurchase() throws Exception {
        StandInServer server = WebJobs.server();
        WebJobs.session(null);
        WebJobs.login("tom", "tom-pass");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomActivities.class)
                .putExtra("url", "http://shows.example/extra/ticket").putExtra("roomid", 10001L);
        RoomActivities page = Robolectric.buildActivity(RoomActivities.class, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview));
        assertTrue(web.getLastLoadedUrl().startsWith(server.url() + "/extra/ticket?userId=20001&nickname="));
        assertTrue(web.getLastLoadedUrl().endsWith("&referrerId=10001"));

        AndroidInterface android = (AndroidInterface) web.getJavascriptInterface("android");
        // the page's buy link, followed as its browser would; the answer hands the new balance to the app
        long before = server.balance(20001);
        Matcher buy = Pattern.compile("href=\"([^\"]+)\"").matcher(read(new URL(web.getLastLoadedUrl())));
        assertTrue(buy.find());
        Matcher bought = Pattern.compile("onTicketPurchased\\((\\d+)\\)").matcher(read(new URL(new URL(web.getLastLoadedUrl()), buy.group(1))));
        assertTrue(bought.find());
        android.onTicketPurchased(Integer.parseInt(bought.group(1)));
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
