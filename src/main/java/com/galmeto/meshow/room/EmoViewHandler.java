/*
 * Shows the emoticon view on message code 1 and hides it on code 2; any other code is ignored.
 */
package com.galmeto.meshow.room;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class EmoViewHandler extends Handler {
	private RoomEmoView emoView;
	
	EmoViewHandler(RoomEmoView emoView) {
		this.emoView = emoView;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			emoView.setVisibility(View.VISIBLE);
			break;
		case 2:
			emoView.setVisibility(View.GONE);
			break;
		}
	}
}
