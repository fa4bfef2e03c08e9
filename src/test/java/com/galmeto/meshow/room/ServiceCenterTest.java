package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TabHost;

import com.galmeto.meshow.R;
import com.galmeto.meshow.main.WebJobs;
import com.galmeto.statistics.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceCenterTest {

    @Test
    public void theLaunchersEntryOpensTheCentreWhosePagesLoadFromTheStandInAndARoomLinkOpensTheRoom() throws Exception {
        StandInServer server = WebJobs.server();
        WebJobs.session(null);
        // With this check on, Robolectric fails any activity start whose intent resolves to no
        // declared activity, so the launched screens must exist in the manifest.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // MainActivity opens on its PART_MINE part, where the service entry button lives.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra("Fragment", MainActivity.PART_MINE)).setup().get();
        main.findViewById(R.id.entry_service).performClick();
        // Builds the centre from the exact intent that the entry click produced.
        ServiceCenter center = Robolectric.buildActivity(ServiceCenter.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TabHost tabs = center.getTabHost();
        // The centre opens on the "user" tab; clicking tab_service switches it to "service".
        assertEquals("user", tabs.getCurrentTabTag());
        center.findViewById(R.id.tab_service).performClick();
        assertEquals("service", tabs.getCurrentTabTag());

        // the tabs' pages on their own (the host's LocalActivityManager starts no pages here)
        UserServiceCenter help = Robolectric.buildActivity(UserServiceCenter.class).setup().get();
        assertEquals(server.url() + "/m/help/novice_android.html",
                shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
        ServerServiceCenter service = Robolectric.buildActivity(ServerServiceCenter.class).setup().get();
        WebView web = (WebView) service.findViewById(R.id.webview);
        assertEquals(server.url() + "/m/help/serviceAndroid.html", shadowOf(web).getLastLoadedUrl());
        // Returning true means the WebView does not load the link itself. Instead, roomid=10001 in
        // the link becomes a ChatRoom intent with the long extra roomId 10001.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shows.example/m/?roomid=10001"));
        Intent room = shadowOf(service).getNextStartedActivity();
        assertEquals(ChatRoom.class.getName(), room.getComponent().getClassName());
        assertEquals(10001L, room.getLongExtra("roomId", 0));
    }
}
