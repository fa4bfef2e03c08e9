package com.galmeto.meshow.room;

import android.view.View;

final class ChatPanelClickListener implements View.OnClickListener {
	private ChatInputBar room;
	
	ChatPanelClickListener(ChatInputBar room) {
		this.room = room;
	}
	
	@Override
	public final void onClick(View v) {
		// Outside chat mode, a tap on the panel closes both the emoticon panel and the keyboard.
		if (!room.room.isChatMode()) {
			room.hideEmoView();
			room.hideInputMethod();
		}
	}
}
