package com.galmeto.statistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.room.ChatRoom;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.shared();
	}

	@Test
	public void theHallShowsTheServersRoomsAndATapEntersOne() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView hall = (ListView) activity.findViewById(R.id.hall_list);
		for (int i = 0; i < 200 && hall.getChildCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// the stand-in's three rooms, live ones first
		assertEquals(3, hall.getChildCount());
		assertEquals("Lily", ((TextView) hall.getChildAt(0).findViewById(R.id.name)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.hall_empty).getVisibility());

		shadowOf(hall).performItemClick(1);
		Intent room = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatRoom.class.getName(), room.getComponent().getClassName());
		assertEquals(10002, room.getLongExtra("roomId", 0));
	}

	@Test
	public void anUnreachableServerLeavesTheHallSayingSo() throws Exception {
		String server = System.getProperty("meshow.server");
		System.setProperty("meshow.server", "http://127.0.0.1:9");
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			TextView empty = (TextView) activity.findViewById(R.id.hall_empty);
			for (int i = 0; i < 200 && empty.getText().toString().equals(activity.getString(R.string.kk_loading)); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(activity.getString(R.string.kk_load_failed), empty.getText().toString());
			assertEquals(View.VISIBLE, empty.getVisibility());
		} finally {
			System.setProperty("meshow.server", server);
		}
	}

	@Test
	public void fragmentNamesThePartAndTheOwnCardAsksForALogin() {
		SessionManager.release();
		SessionManager.init2(RuntimeEnvironment.getApplication());
		Intent mine = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("Fragment", "mine");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, mine).setup();
		MainActivity activity = controller.get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mine_part).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.hall_list).getVisibility());

		activity.findViewById(R.id.entry_namecard).performClick();
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserLogin.class.getName(), login.getComponent().getClassName());
		assertEquals("mine", login.getStringExtra("Fragment"));

		controller.newIntent(new Intent().putExtra("Fragment", "hall"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.hall_list).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.mine_part).getVisibility());
	}
}
