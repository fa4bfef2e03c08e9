/*
 * Keeps one listener in the message center from onCreate to onDestroy, requests the first hall
 * page at start and fills the hall list when messages of type 10002032 bring it. showPart is the
 * only place that sets which of the hall list, the user's part and the empty hall notice is
 * visible, so a new intent, a tab click and each hall answer all go through it. A tap on a hall
 * row opens ChatRoom with that room's id, mode and play state. Each entry of the user's part
 * starts its own activity, and the name card and follows go through UserLogin first while a login
 * is needed.
 */
package com.galmeto.statistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.account2.RoomNode;
import com.galmeto.meshow.fillmoney.PaymentMethods;
import com.galmeto.meshow.main.ForeshowActivity;
import com.galmeto.meshow.main.NameCard;
import com.galmeto.meshow.main.PagedUserAdapter;
import com.galmeto.meshow.main.myfollow.MyLoveActivity;
import com.galmeto.meshow.main.rank.RankActivity;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.room.ServiceCenter;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.AppStatusService;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;

import java.util.ArrayList;

/**
 * The launcher: the hall (the rooms of the hall list) and the user's own part (name card, follows,
 * ranks, upcoming shows, top-up, service centre). The "Fragment" extra
 * names the part to show.
 */
public class MainActivity extends Activity implements MessageListener, View.OnClickListener {

	public static final String PART_HALL = "hall";
	public static final String PART_MINE = "mine";
	private static final int HALL_PAGE = 20;

	/**
	 * The key addListener returns; onDestroy needs it to remove exactly this listener.
	 */
	private String listenerKey;
	private PagedUserAdapter hallAdapter;
	/**
	 * Starts as the hall, so a launch without a "Fragment" extra shows the hall list.
	 */
	private String part = PART_HALL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_main);
		listenerKey = MessageCenter.getInstance().addListener(this);
		startService(new Intent(this, AppStatusService.class));

		ListView hall = (ListView) findViewById(R.id.hall_list);
		hallAdapter = new PagedUserAdapter(this);
		hall.setAdapter(hallAdapter);
		hall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is used directly as an index into the adapter's items.
				RoomNode room = (RoomNode) hallAdapter.items.get(position);
				Intent intent = new Intent(MainActivity.this, ChatRoom.class);
				intent.putExtra("roomId", room.getUserId());
				intent.putExtra("roomMode", room.getRoomType());
				intent.putExtra("playState", room.getState());
				startActivity(intent);
			}
		});
		for (int id : new int[] { R.id.tab_hall, R.id.tab_mine, R.id.entry_namecard, R.id.entry_follows,
				R.id.entry_rank, R.id.entry_foreshow, R.id.entry_fillmoney, R.id.entry_service }) {
			findViewById(id).setOnClickListener(this);
		}
		// Asks for one page of HALL_PAGE (20) rooms; the answer arrives later in onMessage, not
		// here.
		RequestManager.getInstance().requestHallRoomList(0, 0, HALL_PAGE);
		// Without the extra, getStringExtra gives null and showPart keeps the hall.
		showPart(getIntent().getStringExtra("Fragment"));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the new extras rather than the launching ones.
		setIntent(intent);
		showPart(intent.getStringExtra("Fragment"));
	}

	/** Shows the named part; no name (or an unknown one) keeps the current part. */
	private void showPart(String name) {
		if (PART_HALL.equals(name) || PART_MINE.equals(name)) {
			part = name;
		}
		// The empty notice depends on the items as well, so it is recomputed on every call; for
		// example, a successful answer with no rooms leaves it visible in the hall.
		findViewById(R.id.hall_list).setVisibility(PART_HALL.equals(part) ? View.VISIBLE : View.GONE);
		findViewById(R.id.mine_part).setVisibility(PART_MINE.equals(part) ? View.VISIBLE : View.GONE);
		findViewById(R.id.hall_empty).setVisibility(PART_HALL.equals(part) && hallAdapter.items.isEmpty()
				? View.VISIBLE : View.GONE);
	}

	/** The tabs and the entries of the user's part. */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tab_hall) {
			showPart(PART_HALL);
			return;
		}
		if (id == R.id.tab_mine) {
			showPart(PART_MINE);
			return;
		}
		Intent intent;
		// Only these two entries check the login; rank, upcoming shows, top-up and service centre
		// open at once.
		if ((id == R.id.entry_namecard || id == R.id.entry_follows) && SessionManager.getInstance().isNeedLogin()) {
			// after the login, UserLogin reopens this part
			intent = new Intent(this, UserLogin.class);
			intent.putExtra("Fragment", PART_MINE);
		} else if (id == R.id.entry_namecard) {
			intent = new Intent(this, NameCard.class);
			intent.putExtra("userid", SessionManager.getInstance().getUserId());
		} else if (id == R.id.entry_follows) {
			intent = new Intent(this, MyLoveActivity.class);
		} else if (id == R.id.entry_rank) {
			intent = new Intent(this, RankActivity.class);
		} else if (id == R.id.entry_foreshow) {
			intent = new Intent(this, ForeshowActivity.class);
		} else if (id == R.id.entry_service) {
			intent = new Intent(this, ServiceCenter.class);
		} else {
			// The only registered id left here is entry_fillmoney, since both tabs return above.
			intent = new Intent(this, PaymentMethods.class);
		}
		startActivity(intent);
	}

	@Override
	public void onMessage(AppMessage message) {
		if (message.messageType == 10002032 && message.resultCode == 0) {
			hallAdapter.setMaxPage(1);
			hallAdapter.addPage((ArrayList) message.data);
			// Passing null keeps the current part but updates the empty notice now that items
			// changed.
			showPart(null);
		} else if (message.messageType == 10002032) {
			((TextView) findViewById(R.id.hall_empty)).setText(R.string.kk_load_failed);
		}
	}

	@Override
	protected void onDestroy() {
		// Removed first so no message reaches this activity while it is being torn down.
		MessageCenter.getInstance().removeListener(listenerKey);
		hallAdapter.release();
		super.onDestroy();
		// unInit runs only when the activity really ends, not when the system destroys it to
		// recreate it.
		if (isFinishing()) {
			KKLive.unInit();
		}
	}
}
