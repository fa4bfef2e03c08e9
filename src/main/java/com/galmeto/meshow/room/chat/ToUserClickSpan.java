/*
 * Clickable span over the recipient name of a private message; a tap passes that name, id and the
 * member's hidden flag to the item's listener.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

final class ToUserClickSpan extends ChatLinkSpan {
	
	private PrivateMessageItem out;
	private String userName;
	private long userId;
	private RoomMember user;
	
	ToUserClickSpan(PrivateMessageItem out, String userName, long userId, RoomMember user) {
		this.out = out;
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
