/*
 * Outside chat mode, a click hides the keyboard. It then either shows the room popup when login is
 * needed, or toggles the emoticon panel and closes the more panel if it is open.
 */
package com.galmeto.meshow.room;

import android.view.View;

import com.galmeto.meshow.SessionManager;

final class ChatToggleClickListener implements View.OnClickListener {
	private ChatInputBar room;
	
	ChatToggleClickListener(ChatInputBar room) {
		this.room = room;
	}
	
	@Override
	public final void onClick(View v) {
		if (!room.room.isChatMode()) {
			room.hideInputMethod();
			if (SessionManager.getInstance().isNeedLogin()) {
				room.room.showRoomPopup();
			} else {
				if (room.emoView.isShown()) {
					room.emoView.hide();
				} else {
					room.emoView.show();
				}
				if (room.moreView.isShown()) {
					room.moreView.setVisibility(View.GONE);
				}
			}
		}
	}
}
