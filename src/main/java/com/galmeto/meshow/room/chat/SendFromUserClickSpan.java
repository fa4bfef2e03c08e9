/*
 * Clickable span over the sender's name in a SendToMessageItem; a tap passes that name, id and the
 * member's hidden flag to the item's listener.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

final class SendFromUserClickSpan extends ChatLinkSpan {

	private SendToMessageItem out;
	private String userName;
	private long userId;
	private RoomMember user;

	SendFromUserClickSpan(SendToMessageItem item, String userName, long userId, RoomMember user) {
		out = item;
		this.userName = userName;
		this.userId = userId;
		this.user = user;
	}

	@Override
	public final void onClick(View v) {
		super.onClick(v);
		if (out.listener != null)
			out.listener.onUserSelected(userName, userId, user.isSilenced);
	}

}
