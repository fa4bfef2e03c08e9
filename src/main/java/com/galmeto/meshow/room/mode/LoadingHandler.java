/*
 * Shows the owner's loading indicator for what code 1, hides it for code 2, and ignores any other
 * code; VideoChatMode installs it as the player's UI handler.
 */
package com.galmeto.meshow.room.mode;

import android.os.Handler;
import android.os.Message;

final class LoadingHandler extends Handler {

	private VideoChatMode owner;

	LoadingHandler(VideoChatMode owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: // 显示loading
			owner.showLoading();
			break;
		case 2:
			owner.hideLoading();
			break;
		default:
			break;
		}
	}
}
