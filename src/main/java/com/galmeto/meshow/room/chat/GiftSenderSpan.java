/*
 * Clickable span over the first name in a GiftMessage that reports that user to the message's
 * listener.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

final class GiftSenderSpan extends ChatLinkSpan {
	private GiftMessage owner;
	private String name;
	private long userId;
	private RoomMember user;
	
	GiftSenderSpan(GiftMessage owner, String name, long userId, RoomMember user) {
		super();
		this.owner = owner;
		this.name = name;
		this.userId = userId;
		this.user = user;
	}

	@Override
	public final void onClick(View widget) {
		super.onClick(widget);
		// The listener is read from the owner at click time, so a listener set after the span was
		// built still applies. The name may be the localized "me" text.
		if (owner.clickListener != null) {
			owner.clickListener.onUserSelected(name, userId, user.isSilenced);
		}
	}
}
