/*
 * Applies adapter updates on the thread whose Looper it was created on: what 1 appends a ChatItem,
 * first dropping and clearing the oldest once 30 are held, and what 2 only asks the list to
 * redraw.
 */
package com.galmeto.meshow.room.chat;

import android.os.Handler;
import android.os.Message;

final class ChatHandler extends Handler {
	private ChatAdapter adapter;

	ChatHandler(ChatAdapter chatAdapter) {
		super();
		this.adapter = chatAdapter;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			synchronized (adapter.lock) {
				if ((msg.obj != null) && (msg.obj instanceof ChatItem)) {
					if (adapter.count >= 30) {
						((ChatItem) adapter.messages.remove(0)).clear();
					}
					ChatItem message = (ChatItem) msg.obj;
					adapter.messages.add(message);
					adapter.count = adapter.messages.size();
					adapter.notifyDataSetChanged();
				}
			}
			break;

		case 2:
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
