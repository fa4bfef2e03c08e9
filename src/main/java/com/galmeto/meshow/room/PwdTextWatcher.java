/*
 * Handles a user being picked in the chat. A visitor gets the room popup instead. Picking oneself,
 * one's stealth original id as an actor, or a negative id does nothing. Otherwise a private-talk
 * popup is built and shown through the room's popup manager.
 */
package com.galmeto.meshow.room;

import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.room.chat.UserSelectListener;
import com.galmeto.meshow.room.poplayout.PopLayoutHelper;
import com.galmeto.meshow.room.poplayout.PopTalkLayout;

final class PwdTextWatcher implements UserSelectListener{
	private ChatRoom room;
	private PopLayoutHelper popLayout;
	PwdTextWatcher(ChatRoom mRoom, PopLayoutHelper popLayout){
		room = mRoom;
		this.popLayout = popLayout;
	}
	@Override
	public final void onUserSelected(String name, long userId, boolean isActor) {
		if (room.isVisitor) {
			room.showRoomPopup();
			return;
		}
		
		long myUserId = SessionManager.getInstance()
				.getUserId();

		// A match on one's own id is skipped only for non-actors. Actor picks are checked against
		// the stealth original id instead.
		if (!isActor && myUserId == userId) {
			return;
		}else if(isActor && userId == SessionManager.getInstance().getStealthOriginalId()){
			// 隐身状态不能自己给自己发私聊
			return;
		}
		if (userId < 0){
			return;
		}
		PopTalkLayout popTalk = new PopTalkLayout(room, name, userId, isActor);
		popTalk.setPopupManager(popLayout);
		ChatRoom.getPopupManagerOf(room).setPopLayout(popTalk);
		ChatRoom.getPopupManagerOf(room).currentPopup = null;
		ChatRoom.getPopupManagerOf(room).show();
	}
}
