package com.galmeto.meshow.room;

import android.view.View;

final class ChatPanelClickListener implements View.OnClickListener {
	private ChatInputBar room;
	
	ChatPanelClickListener(ChatInputBar room) {
		this.room = room;
	}
	
	@Override
	public final void onClick(View v) {
		// Outside chat mode, a tap closes the emoticon panel and the keyboard and shows the more
		// panel, or hides it when it shows.
		if (!room.room.isChatMode()) {
			room.hideEmoView();
			room.hideInputMethod();
			if (!room.hideMoreView()) {
				room.moreView.setVisibility(View.VISIBLE);
			}
		}
	}
}
