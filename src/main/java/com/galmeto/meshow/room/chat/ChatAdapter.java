/*
 * Feeds the live chat ListView from an in-memory list capped at 30 items. Producers call
 * postMessage, which hands the item to a ChatHandler so the list is changed and redrawn on that
 * handler's thread, while getCount and getView read the same list under the shared lock.
 * clearMessages drops queued posts as well as stored items, and addPromptMessage can swap the
 * first item for a guest login prompt.
 */
package com.galmeto.meshow.room.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.room.chat.listener.ChatListener;

import java.util.ArrayList;

final class ChatAdapter extends BaseAdapter {
	/**
	 * Number of rows reported to the ListView; ChatHandler sets it to messages.size() after each
	 * add and clearMessages resets it to 0.
	 */
	int count = 0;
	ArrayList<ChatItem> messages = new ArrayList<ChatItem>();
	Object lock = new Object();
	@SuppressLint("HandlerLeak")
	private Handler handler;
	private android.content.Context context;

	ChatAdapter(ChatListController listContoller, android.content.Context context,
			ListView view) {
		super();
		Color.parseColor("#bd8100");
		handler = new ChatHandler(this);
		// Mode 2 is ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL, so the list follows new rows to the
		// bottom.
		view.setTranscriptMode(2);
		this.context = context;
	}

	final void postMessage(ChatItem msg) {
		Message message = handler.obtainMessage(1);
		message.obj = msg;
		handler.sendMessage(message);
	}

	final void clearMessages() {
		synchronized (lock) {
			// Removing queued what-1 and what-2 messages keeps a post made before the clear from
			// being added after it.
			handler.removeMessages(1);
			handler.removeMessages(2);
			count = 0;
			for (ChatItem item : messages) {
				item.clear();
			}
			messages.clear();
		}
	}

	@Override
	public final int getCount() {
		synchronized (lock) {
			return count;
		}
	}

	@Override
	public final Object getItem(int pos) {
		return null;
	}

	@Override
	public final long getItemId(int pos) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		synchronized (lock) {
			ChatItemView chatItemView;
			View view;
			if (convertView == null) {
				view = chatItemView = new ChatItemView(this.context);
				chatItemView.setTextColor(Color.BLACK);
				chatItemView.setClickable(true);
				chatItemView.setGravity(Gravity.CENTER_VERTICAL);
				int _4dp = (int) (4 * AppPaths.density);
				chatItemView.setPadding(0, _4dp, 0, _4dp);
				chatItemView.setMovementMethod(LinkMovementMethod.getInstance());
				chatItemView.setOnTouchListener(new ChatTouchListener(this));
			} else {
				view = convertView;
				chatItemView = (ChatItemView) convertView;
			}
			// A recycled view keeps whatever the previous item's bindView set, so size, colour,
			// click listener and background are reset before each bind.
			chatItemView.setTextSize(14);
			chatItemView.setOnClickListener(null);
			chatItemView.setGravity(Gravity.CENTER_VERTICAL);
			chatItemView.setTextColor(Color.BLACK);
			chatItemView.setBackgroundResource(0);
			ChatItem message = messages.get(position);
			chatItemView.setMessage(message);
			message.bindView(chatItemView);
			return view;
		}
	}

	public final void addPromptMessage(ChatListener listener) {
		if ((SessionManager.getInstance().isNeedLogin())) {
			if ((messages != null) && (messages.size() > 0)) {
				messages.remove(0);
				GuestInMessageItem rm = new GuestInMessageItem(context,
						listener);
				messages.add(0, rm);
			}
		}

	}
}
