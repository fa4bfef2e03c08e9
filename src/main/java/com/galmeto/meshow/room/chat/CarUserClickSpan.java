/*
 * Clickable span over the arriving member's name; a tap passes that member's name, id and hidden
 * flag to the owning item's listener.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

final class CarUserClickSpan extends ChatLinkSpan {

	private CarMessageItem out;
	private RoomMember user;
	
	CarUserClickSpan(CarMessageItem out, RoomMember user) {
		this.out = out;
		this.user = user;
	}

	@Override
	public final void onClick(View v) {
		super.onClick(v);
		// The listener is read at click time, so setting it after construction still works.
		if (out.listener != null)
			out.listener.onUserSelected(user.userName, user.userId, user.isSilenced);
	}
	
}
