/*
 * Owns the live chat ListView inside a root view and the ChatAdapter behind it; callers add
 * messages, scroll, resize the root, and clear or release the list through it. The adapter is
 * created and attached in the constructor, so every other method works on that pair.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.chat.listener.ChatListener;

public class ChatListController {
	private View root;
	private ListView listView;
	private ChatAdapter adapter;

	final static String TAG = ChatListController.class.getSimpleName();


	public ChatListController(Context context, View v) {
		this.root = v;
		listView = (ListView) v.findViewById(R.id.chatlist);
		adapter = new ChatAdapter(this, context, listView);
		listView.setAdapter(adapter);
	}

	public final void setLayoutHeight(int height, boolean nmsg,
			ChatListener listener) {
		if (root != null) {
			// FILL_PARENT makes the root span its parent's width, while the height is the given
			// pixel value.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, height);
			root.setLayoutParams(params);
		}
		if (adapter != null && nmsg) {
			adapter.addPromptMessage(listener);
		}
	}

	public final void scrollToBottom() {
		if (listView != null && adapter != null) {
			// The adapter's count is one past the last index, asking the list to go to its end.
			listView.setSelection(adapter.getCount());
		}
	}

	public final void addMessage(ChatItem msg) {
		adapter.postMessage(msg);
	}

	public final void refresh() {
		if (adapter != null) {
			adapter.clearMessages();
			adapter.notifyDataSetChanged();
		}
	}

	public final void release() {
		if (listView != null) {
			listView.setAdapter(null);
		}
		if (adapter != null) {
			adapter.clearMessages();
		}
	}

}
