/*
 * Closes the chat bar's more panel, or failing that its emoticon panel, and consumes the touch
 * only when one of them closed.
 */
package com.galmeto.meshow.room;

import android.view.MotionEvent;
import android.view.View;

final class ChatBarTouchListener implements View.OnTouchListener {
	private ChatInputBar chatBar;

	ChatBarTouchListener(ChatInputBar c) {
		chatBar = c;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return chatBar.hideMoreView() || chatBar.hideEmoView();
	}
}
