/*
 * Sets the chat field's hint on the UI thread: the login prompt when login is needed, else the
 * stealth hint plus the stealth name when in stealth mode and the target is not the current user,
 * else an empty hint.
 */
package com.galmeto.meshow.room;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;

final class HintUpdater implements Runnable {
	private ChatInputBar chatBar;

	HintUpdater(ChatInputBar c) {
		chatBar = c;
	}

	@Override
	public final void run() {
		boolean isStealth = SessionManager.getInstance().isStealth();
		if (SessionManager.getInstance().isNeedLogin())
			chatBar.editText.setHint(R.string.kk_speak_after_login);
		else if(isStealth && chatBar.targetUserId != SessionManager.getInstance().getUserId()){
			chatBar.editText.setHint(chatBar.room.getString(R.string.kk_stealth_room_hint) + SessionManager.getInstance().getStealthName());
		}
		else
			chatBar.editText.setHint("");
	}
}
