/*
 * Tests ForeshowActivity's list of shows against the shared StandInServer, first as a visitor and
 * then logged in. open() treats the list turning visible as the sign that its data has arrived.
 * Rows and buttons are read by asking the adapter for a fresh view on each call, so a check made
 * after a click sees the adapter's current data. The last test calls ActivityBannerListParser
 * directly, with no screen.
 */
package com.galmeto.meshow.main;

import static com.galmeto.meshow.main.WebJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account2.ForeshowItem;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.response.ActivityBannerListParser;
import com.galmeto.meshow.room.ChatRoom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ForeshowActivityTest {

    /** Rows by start time: Lily and Mark live, Nina's show tomorrow, then the contest page. */
    private static final int LILY = 0, NINA = 2;

    /**
     * Kept so the reminder test can ask whether the server holds a reminder for a user and a show.
     */
    private StandInServer server;

    @Before
    public void session() throws Exception {
        server = WebJobs.server();
        // Passing null stores no phone number. Each test starts as a visitor unless it logs in.
        WebJobs.session(null);
    }

    /**
     * Polls through WebJobs.waitUntil and fails with an AssertionError if the list never becomes
     * visible.
     */
    private static ListView open() throws Exception {
        ForeshowActivity shows = Robolectric.buildActivity(ForeshowActivity.class).setup().get();
        ListView list = (ListView) shows.findViewById(R.id.list);
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
        return list;
    }

    /**
     * getView with a null convertView builds a new row each time. The reminder test therefore
     * calls this again inside waitUntil so it sees the button's text change.
     */
    private static Button button(ListView list, int position) {
        return (Button) list.getAdapter().getView(position, null, list).findViewById(R.id.btn);
    }

    @Test
    public void aVisitorsReminderLeadsToLogin() throws Exception {
        ListView list = open();
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Nina's show", ((TextView) list.getAdapter().getView(NINA, null, list)
                .findViewById(R.id.title)).getText().toString());
        // As a visitor, the reminder button must start UserLogin instead of setting a reminder.
        button(list, NINA).performClick();
        Intent next = shadowOf((ForeshowActivity) list.getContext()).getNextStartedActivity();
        assertEquals(UserLogin.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aReminderIsSetAndCancelled() throws Exception {
        WebJobs.login("tom", "tom-pass");
        ListView list = open();
        button(list, NINA).performClick();
        // Two things are awaited together: the server records the reminder for user 20001 on
        // 10003, and the row's button text changes to Reminded.
        waitUntil(() -> server.reminded(20001, 10003) && "Reminded".equals(button(list, NINA).getText().toString()));

        // A second click on the same row cancels the reminder. Once the text is back to Remind me,
        // the server must hold no reminder.
        button(list, NINA).performClick();
        waitUntil(() -> "Remind me".equals(button(list, NINA).getText().toString()));
        assertFalse(server.reminded(20001, 10003));
    }

    @Test
    public void aLiveShowEntersItsRoom() throws Exception {
        ListView list = open();
        button(list, LILY).performClick();
        Intent next = shadowOf((ForeshowActivity) list.getContext()).getNextStartedActivity();
        assertEquals(ChatRoom.class.getName(), next.getComponent().getClassName());
        // The room id arrives as a long extra; 0 is the fallback if it is absent.
        assertEquals(10001L, next.getLongExtra("roomId", 0));
    }

    /**
     * Nothing here waits on the network, so the test is given a five-second limit.
     */
    @Test(timeout = 5000)
    public void aShowWhoseRoomListHoldsNoRoomIdIsListedWithoutARoom() {
        ActivityBannerListParser parser = new ActivityBannerListParser();
        // parse returns 0 for this reply. An actRoom of "0" must give an item whose size is 0.
        assertEquals(0, parser.parse("{\"TagCode\":\"0\",\"actList\":[{\"actId\":1,\"actRoom\":\"0\"}]}"));
        assertEquals(0, ((ForeshowItem) parser.getActivities().get(0)).size);
    }
}
