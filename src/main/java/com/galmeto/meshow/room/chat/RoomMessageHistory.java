/*
 * Activity that pages through one tab of a room's message history. Its state is static and shared
 * with HistoryAdapter, HistoryHandler, ClearConfirmListener and UserSelectHandler, with lock
 * guarding messages and historyCount. onCreate reads the intent, shows a spinner and asks the room
 * socket for 30 messages from the start time; each reply reaches onHistoryMessage, which parses it
 * and posts the items to HistoryHandler tagged with their tab, and drawing the top loader row asks
 * for the next older page. onDestroy nulls the activity and socket and clears the list.
 */
package com.galmeto.meshow.room.chat;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.R;
import com.galmeto.meshow.message.ChatMsgParser;
import com.galmeto.meshow.net.socket.SocketManager;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.room.EmoticonManager;
import com.galmeto.meshow.room.poplayout.PopLayoutHelper;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MessageCenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class RoomMessageHistory extends Activity 
{
	private long startTime = -1;
	/**
	 * 0 and 1 choose which request requestMessages sends; any other value sends nothing.
	 */
	static int tabIndex;
	private static SocketManager requestService;
	String nickname;
	/**
	 * Rows HistoryAdapter reports; one more than messages.size() while a loader row is shown.
	 */
	static int historyCount;
	static boolean isHd;
	static final String TAG = RoomMessageHistory.class.getSimpleName();
	static ListView listView;
	static ProgressBar progressBar;
	static TextView emptyText;
	static ArrayList<ChatItem> messages = new ArrayList<ChatItem>();
	static Object lock = new Object();
	private static HistoryAdapter historyAdapter;
	/**
	 * Set by HistoryAdapter when it requests an older page, cleared by HistoryHandler when a page
	 * arrives.
	 */
	static boolean loadingMore;
	/**
	 * Created at class load, so it handles messages on the Looper of the thread that first loads
	 * this class.
	 */
	private static Handler handler = new HistoryHandler();
	static ImageView clearButton;
	private static Activity activity;
	static PopLayoutHelper popup;
	private static UserSelectListener userSelectListener;

	static {
		Color.parseColor("#6B6B6B");
		userSelectListener = new UserSelectHandler();
		popup = new PopLayoutHelper();
	}

	public static Activity getActivity() {
		return activity;
	}

	static SocketManager getRequestService() {
		return requestService;
	}
	
	static void requestMessages(long startTime, int count) {
		switch (tabIndex) {
		case 0:
			String msg = ApiUrlBuilder.getStarMsg(startTime, count);
			requestService.send(msg);
			break;

		case 1:
			String msg2 = ApiUrlBuilder.getFanMsg(startTime, count);
			requestService.send(msg2);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabIndex = getIntent().getIntExtra("tab", 0);
		startTime = getIntent().getLongExtra("start", -1);
		isHd = getIntent().getBooleanExtra("ishd", false);
		nickname = getIntent().getStringExtra("nickname");
		// Keeps nickname non-null for the clear prompt's format string.
		if (nickname == null) {
			nickname = "";
		}
		activity = this;
		setContentView(R.layout.kk_room_message_history);
		listView = (ListView) findViewById(R.id.chatlist);
		progressBar = (ProgressBar) findViewById(R.id.loading_progress);
		emptyText = (TextView) findViewById(R.id.loading_txt);
		listView.setVisibility(8);
		progressBar.setVisibility(0);
		emptyText.setVisibility(0);
		historyAdapter = new HistoryAdapter(this, RoomMessageHistory.activity);
		// The list is static, so it is emptied before the adapter is attached, starting the page
		// from nothing.
		messages.clear();
		listView.setAdapter(historyAdapter);	
		((ImageView) findViewById(R.id.left_bt)).setOnClickListener(
				new BackClickListener(this));
		TextView titleView = (TextView) findViewById(R.id.kk_title_text);
		titleView.setText(R.string.kk_room_history);
		findViewById(R.id.right_bt_text).setVisibility(8);
		clearButton = (ImageView) findViewById(R.id.right_bt);
		clearButton.setImageResource(R.drawable.kk_clear_room_history);
		clearButton.setOnClickListener(new ClearHistoryClickListener(this));
		clearButton.setVisibility(8);
		requestService = ((ChatRoom) ChatRoom.instance).getRoomSocket();
		requestMessages(startTime, 30);
	}

	/**
	 * A page of history from the room's channel, 10010264 for tab 0 and 10010263 for tab 1: each
	 * entry of "MsgList" is a chat line with its "time".
	 */
	public static void onHistoryMessage(int msgTag, JSONObject json) {
		// Null once onDestroy has run, so replies arriving after the screen closed are ignored.
		Activity act = activity;
		if (act == null) {
			return;
		}
		ArrayList<ChatItem> items = new ArrayList<ChatItem>();
		try {
			// A JSON error stops the loop, but lines parsed before it are still posted.
			JSONArray list = new JSONArray(json.getString("MsgList"));
			for (int i = 0; i < list.length(); i++) {
				JSONObject line = list.getJSONObject(i);
				ChatMsgParser parser = new ChatMsgParser(line);
				parser.parse();
				// Lines whose parser produced no sender are skipped.
				if (parser.sender != null) {
					UserMessage msg = new UserMessage(act, parser.sender, false, parser.receiver,
							EmoticonManager.getInstance(act).highlightText(parser.content, Color.BLACK));
					msg.setListener(userSelectListener);
					msg.setTime(line.optLong("time"));
					items.add(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An empty list is still posted, which HistoryHandler turns into the empty state when
		// nothing is loaded yet.
		handler.obtainMessage(1, msgTag == 10010263 ? 1 : 0, 0, items).sendToTarget();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!isFinishing()) {
			AppMessage msg = new AppMessage(
					2000, 0, 0, null, null,
					null);
			MessageCenter.getInstance().dispatch(msg);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestService = null;
		activity = null;
		nickname = null;
		requestService = null;
		synchronized (lock) {
			// Done under the lock so no getView or page merge sees the list half cleared; queued
			// pages are dropped as well.
			listView.setAdapter(null);
			handler.removeMessages(1);
			historyCount = 0;
			for (ChatItem m : messages) {
				m.clear();
			}
			messages.clear();
		}
	}

}
