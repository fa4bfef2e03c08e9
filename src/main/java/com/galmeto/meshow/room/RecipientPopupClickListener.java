/*
 * Outside chat mode, a tap on the recipient field marks it as pressed and closes the other input
 * panels and the keyboard. It then either asks for login or shows a popup listing "send to all"
 * followed by the recent chat partners. RecipientSelectListener applies the choice.
 */
package com.galmeto.meshow.room;

import android.view.View;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.room.chat.RoomMember;
import com.galmeto.meshow.room.poplayout.RecipientPopup;

import java.util.ArrayList;

final class RecipientPopupClickListener implements View.OnClickListener {
	final ChatInputBar room;
	
	RecipientPopupClickListener(ChatInputBar room) {
		this.room = room;
	}
	
	@Override
	public final void onClick(View v) {
		if (!room.room.isChatMode()) {
			room.chatToView.setBackgroundResource(R.drawable.kk_chat_list_bg_pressed);
			
			room.hideMoreView();
			room.hideEmoView();
			room.hideInputMethod();
			if (SessionManager.getInstance().isNeedLogin()) {
				room.room.showRoomPopup();
			} else {
				ArrayList list = room.room.getRecentChatList();
				RoomMember selectedUser = room.room.getChatTo();
				
				// One extra slot is needed for the send-to-all entry: three recent users give four
				// items.
				int size = list.size() + 1;
				String[] items = new String[size];
				
				items[0] = room.room.getString(R.string.kk_send_to_all);
				for (int i = 1; i < size; i++) {
					items[i] = ((RoomMember) list.get(i - 1)).userName;
				}
				
				RecipientPopup popup = new RecipientPopup(room.room, items);
				// The popup rises 30 dp for each recent user; at density 2 with a 1280-pixel long
				// side and 3 users, the Y offset is 1280-248-180 = 852.
				popup.setYOffset(AppPaths.screenLongSide - (int)(124 * AppPaths.density) - (int)(30 * AppPaths.density * list.size()));
				popup.setXOffset((int)(AppPaths.screenShortSide - 189 * AppPaths.density));
				popup.setSelectListener(new RecipientSelectListener(this, list, selectedUser));
				room.room.getPopupManager().setPopLayout(popup);
				room.room.getPopupManager().show();
				room.room.getPopupManager().dismissListener = new PopupDismissListener(this);
			}
		}
		
	}
}
