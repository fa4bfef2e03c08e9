/*
 * Link span whose click, after LinkSpan's own handling, asks the ChatListener to open the room
 * registration page; without a listener nothing more happens.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

import com.galmeto.meshow.room.chat.listener.ChatListener;

final class RegisterClickHandler extends LinkSpan {
	private ChatListener listener;

	RegisterClickHandler(GuestInMessageItem message, ChatListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public final void onClick(View widget) {
		super.onClick(widget);
		if (listener != null) {
			listener.openUrl("http://www.live-service.example/registerFromRoom");
		}
	}

}
