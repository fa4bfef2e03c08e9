package com.galmeto.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.RoomNode;
import com.galmeto.meshow.util.AppStatusService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void loggedOut() throws Exception {
        StandInServer.shared();
        // SessionManager is static and outlives a test, so a session left from an earlier test is
        // released before init2. Each test then begins with no user logged in.
        if (SessionManager.isInitialized()) {
            SessionManager.release();
        }
        SessionManager.init2(RuntimeEnvironment.getApplication());
    }

    /**
     * A null part leaves the "Fragment" extra out, so the activity shows its default part. setup()
     * carries the activity through create, start and resume before it is returned.
     */
    private static MainActivity start(String part) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (part != null) {
            intent.putExtra("Fragment", part);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void theHallShowsTheServersRoomsAndATapEntersOne() throws Exception {
        MainActivity main = start(null);
        // getNextStartedService takes the oldest started service off the queue, so this checks the
        // first service the activity started.
        assertEquals("the app's status poller runs from the start", AppStatusService.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
        ListView hall = (ListView) main.findViewById(R.id.hall_list);
        // The rooms arrive asynchronously. Each round runs what was posted to the main looper and
        // then waits 50 ms, for at most 200 rounds, about 10 seconds.
        for (int i = 0; i < 200 && hall.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Failing here gives a clear message instead of an index error from getItem(0).
        if (hall.getAdapter().getCount() == 0) {
            fail("no rooms from the stand-in server");
        }
        assertEquals(View.GONE, main.findViewById(R.id.hall_empty).getVisibility());
        RoomNode first = (RoomNode) hall.getAdapter().getItem(0);

        hall.performItemClick(null, 0, 0);

        Intent entered = shadowOf(main).getNextStartedActivity();
        assertEquals("com.galmeto.meshow.room.ChatRoom", entered.getComponent().getClassName());
        // The -1 defaults make a missing extra fail the comparison rather than match by chance.
        assertEquals(first.getUserId(), entered.getLongExtra("roomId", -1));
        assertEquals(first.getState(), entered.getIntExtra("playState", -1));
    }

    @Test
    public void anUnreachableServerLeavesTheHallSayingSo() throws Exception {
        String server = System.getProperty("meshow.server");
        System.setProperty("meshow.server", "http://127.0.0.1:9");
        try {
            MainActivity main = start(null);
            TextView empty = (TextView) main.findViewById(R.id.hall_empty);
            String loading = main.getString(R.string.kk_loading);
            // The loop waits only while the text still reads the loading string. Any other text
            // ends it, and the assertion then names the expected failure text.
            for (int i = 0; i < 200 && empty.getText().toString().equals(loading); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals(main.getString(R.string.kk_load_failed), empty.getText().toString());
            assertEquals(View.VISIBLE, empty.getVisibility());
        } finally {
            System.setProperty("meshow.server", server);
        }
    }

    @Test
    public void theFragmentExtraNamesThePartAndTheOwnCardNeedsALogin() {
        MainActivity main = start(MainActivity.PART_MINE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_part).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.hall_list).getVisibility());

        // The session is logged out, so tapping the own card starts the login screen, which
        // carries the part to come back to.
        main.findViewById(R.id.entry_namecard).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals("com.galmeto.meshow.account.UserLogin", login.getComponent().getClassName());
        assertEquals(MainActivity.PART_MINE, login.getStringExtra("Fragment"));

        Intent back = new Intent(main, MainActivity.class).putExtra("Fragment", MainActivity.PART_HALL);
        main.onNewIntent(back);
        assertEquals(View.VISIBLE, main.findViewById(R.id.hall_list).getVisibility());
        // The mine part need only be hidden, so either GONE or INVISIBLE passes.
        assertTrue(main.findViewById(R.id.mine_part).getVisibility() != View.VISIBLE);
    }
}
