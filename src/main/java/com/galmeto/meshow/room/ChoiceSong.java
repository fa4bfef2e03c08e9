package com.galmeto.meshow.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.api.ApiUrlBuilder;

/**
 * The host's song list, opened from the room's "more" panel with the host ("actorId", his
 * "actorLevel", which sets the price) and "roomId". The list is asked of the room's channel
 * (10010219 with no song); picking a song goes through SongRequester.
 */
public class ChoiceSong extends Activity {

	/** The song screen that waits for the channel's list, if any. */
	static ChoiceSong current;

	long actorId;

	int actorLevel;

	long roomId;

	View contentView;

	View progressView;

	TextView hintView;

	/** The last top-up offer, so that it is not stacked twice. */
	Dialog dialog;

	private SongListAdapter adapter;

	private Handler handler;

	private ArrayList songs;

	private int contentHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_room_choice_song);
		// Missing extras read as 0.
		actorId = getIntent().getLongExtra("actorId", 0);
		actorLevel = getIntent().getIntExtra("actorLevel", 0);
		roomId = getIntent().getLongExtra("roomId", 0);

		contentView = findViewById(R.id.content);
		progressView = findViewById(R.id.progress);
		hintView = (TextView) findViewById(R.id.hint);
		findViewById(R.id.close).setOnClickListener(new ChoiceSongCloseListener(this));
		// The listener measures the content, which is the height getFooterHeight works from.
		contentView.getViewTreeObserver().addOnPreDrawListener(new ChoiceSongPreDrawListener(this));

		adapter = new SongListAdapter(this);
		adapter.setSongRequester(new SongRequester(this));
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		handler = new ChoiceSongHandler(this);

		// Set before the request, so the channel's reply can find this screen.
		current = this;
		ChatRoom room = (ChatRoom) ChatRoom.instance;
		if (room != null && room.isSocketConnected()) {
			// A null song asks for the list rather than requesting a song.
			room.getRoomSocket().sendMessage(ApiUrlBuilder.getSongMsg(null));
		} else {
			// With no room or no open channel, message 2 shows the connection-closed hint instead
			// of a list.
			Message m = handler.obtainMessage(2);
			m.arg1 = R.string.kk_connect_close;
			handler.sendMessage(m);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only while it still points here.
		if (current == this) {
			current = null;
		}
		handler.removeCallbacksAndMessages(null);
		adapter.clear();
		// A null contentView marks the screen as gone, so a late message 1 makes refreshList do
		// nothing.
		contentView = null;
	}

	/** The channel's list (on its thread): shown by the handler, or its empty hint. */
	final void onSongs(ArrayList list) {
		// Stored on the channel's thread; the handler gives it to the adapter on the main thread.
		songs = list;
		if (list.isEmpty()) {
			Message m = handler.obtainMessage(2);
			m.arg1 = R.string.kk_room_song_empty;
			handler.sendMessage(m);
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	final void refreshList() {
		if (contentView == null) {
			return;
		}
		progressView.setVisibility(View.GONE);
		hintView.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
		adapter.setSongs(songs);
	}

	final void setContentHeight(int height) {
		contentHeight = height;
	}

	/** The space below the last of a long list: what a row leaves of a tenth of the screen. */
	final int getFooterHeight() {
		// The larger of a tenth of the content and 48 dp. For 1000 px at density 2: max(100, 96) =
		// 100. At density 3: max(100, 144) = 144.
		return Math.max(contentHeight / 10, (int) (48 * AppPaths.density));
	}

	static boolean isDialogShowing(ChoiceSong song, Context context) {
		return song.dialog != null && song.dialog.isShowing();
	}
}
