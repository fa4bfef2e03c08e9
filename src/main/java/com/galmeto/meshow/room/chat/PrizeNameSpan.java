/*
 * Clickable span over the winner's name in a PrizeMessage.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

final class PrizeNameSpan extends ChatLinkSpan {
	private PrizeMessage owner;
	private String name;
	private long userId;
	private RoomMember user;
	
	PrizeNameSpan(PrizeMessage owner, String name, long userId, RoomMember user) {
		super();
		this.owner = owner;
		this.name = name;
		this.userId = userId;
		this.user = user;
	}

	@Override
	public final void onClick(View widget) {
		// The base call redraws the widget, and that is all a click here does, since the local
		// listener below stays null.
		super.onClick(widget);
		// prize messages carry no click listener
		UserSelectListener listener = null;
		if (listener != null) {
			listener.onUserSelected(name, userId, user.isSilenced);
		}
	}
}
