package com.galmeto.meshow.room;

import android.widget.PopupWindow;

/** The lucky-star list's popup closed: the room hides the list (message 112). */
final class LuckyStarListDismissListener implements PopupWindow.OnDismissListener {
	private ChatRoom room;

	LuckyStarListDismissListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public final void onDismiss() {
		// The room's handler hides the list, rather than this listener touching the room's views.
		ChatRoom.getHandler(room).sendEmptyMessage(112);
	}
}
