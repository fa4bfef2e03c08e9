/*
 * Link span in the private hint that asks the chat listener to open the registration page.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

import com.galmeto.meshow.room.chat.listener.ChatListener;

final class RegisterLinkSpan extends LinkSpan {
	private ChatListener listener;
	RegisterLinkSpan(PrivateHintMessage hint, ChatListener listener) {
		super();
		// Only the listener is kept; the hint passed in is not stored.
		this.listener = listener;
	}
	@Override
	public final void onClick(View widget) {
		super.onClick(widget);
		// With no listener, the click only redraws the widget.
		if (listener != null) {
			listener.openUrl("http://www.live-service.example/registerFromRoom");
		}
	}
}
