/*
 * Clickable span over the sender's name in a UserMessage that reports that user to the message's
 * listener.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

final class SenderNameSpan extends ChatLinkSpan {
	private UserMessage owner;
	private String name;
	private long userId;
	private RoomMember user;
	
	SenderNameSpan(UserMessage owner, String name, long userId, RoomMember user) {
		super();
		this.owner = owner;
		this.name = name;
		this.userId = userId;
		this.user = user;
	}

	@Override
	public final void onClick(View widget) {
		super.onClick(widget);
		// The listener is read from the owner on each click, so a call to setListener after
		// construction still takes effect.
		if (owner.listener != null) {
			owner.listener.onUserSelected(name, userId, user.isSilenced);
		}
	}
}
