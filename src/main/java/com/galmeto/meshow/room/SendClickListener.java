package com.galmeto.meshow.room;

import android.view.View;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.util.StatReporter;

/**
 * Sends the typed text over the room socket, or asks for login first; does nothing in chat mode.
 */
final class SendClickListener implements View.OnClickListener {
	private ChatInputBar chatBar;

	SendClickListener(ChatInputBar c) {
		chatBar = c;
	}

	@Override
	public final void onClick(View v) {
		if (chatBar.room.isChatMode())
			return;

		if (SessionManager.getInstance().isNeedLogin()
				|| SessionManager.getInstance().getToken() == null) {
			chatBar.room.showRoomPopup();
			return;
		}

		if(chatBar.emoView.isShown()){
			chatBar.emoView.hide();
		}

		if(chatBar.moreView.isShown()){
			chatBar.moreView.setVisibility(View.GONE);
		}

		// When the tag holds the record text, the button switches back to text mode and input is
		// disabled instead of sending.
		if (chatBar.sendButton.getTag().equals(
				chatBar.room.getString(R.string.kk_room_send_record))) {
			chatBar.sendButton.setText("");
			chatBar.sendButton.setTag(chatBar.room
					.getString(R.string.kk_room_send_text));
			chatBar.hideInputMethod();
			chatBar.editText.setEnabled(false);

		} else {

			chatBar.editText.setEnabled(true);

			chatBar.checkSendState();

			String txt = chatBar.editText.getText().toString();

			if (txt == null || txt.equals("")) {

				return;
			}

			// Chat types 0 and 1 jump to tab 0 after sending and type 2 to tab 1; other types
			// leave the tab as is.
			final int chatType = chatBar.room.getChatTabType();

			String msg = ApiUrlBuilder.getChatMsg(chatType,
					chatBar.room.getChatTo().userId, txt);

			// With no socket the message is dropped silently, yet panels still close and the stat
			// is still recorded.
			if (chatBar.room.getSocket() != null) {
				chatBar.room.getSocket().sendMessage(msg);
			}
			switch (chatType) {
			case 0:
			case 1:
				chatBar.room.selectTab(0);
				break;
			case 2:
				chatBar.room.selectTab(1);
				break;
			}

			chatBar.hideInputMethod();
			chatBar.hideEmoView();
			chatBar.hideMoreView();
			
			StatReporter.recordStat(StatReporter.statCode3, StatReporter.statCode27);
		}
	}
}
