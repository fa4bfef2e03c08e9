package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.main.WebJobs;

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
        android.onTicketPurchased(1);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        android.complete();
        assertTrue(page.isFinishing());
    }
}
