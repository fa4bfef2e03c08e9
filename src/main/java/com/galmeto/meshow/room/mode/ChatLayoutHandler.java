/*
 * Turns messages into calls on a RoomVideoChatLayout, chosen by their what code. For codes 1 and
 * 2, arg1 carries a mode; for code 8, obj must be the JSONObject server message. Codes without a
 * case, including 5, are ignored.
 */
package com.galmeto.meshow.room.mode;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

import com.galmeto.meshow.message.BaseParser;

final class ChatLayoutHandler extends Handler {

	private RoomVideoChatLayout layout;

	ChatLayoutHandler(RoomVideoChatLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// The mode is switched only when the requested mode differs from the current one, so
			// repeats of the same mode cost nothing.
			if (layout.roomMode != msg.arg1) {
				layout.setRoomMode(msg.arg1);
			}
			break;
		case 2:
			layout.applyMode(msg.arg1);
			break;
		case 3:
			layout.startPush();
			break;
		case 4:
			layout.startRecording();
			// falls through
		case 6:
			layout.reloginOnEntering();
			break;
		case 7:
			layout.hideAllNotice();
			break;
		case 8:
			layout.handleServerMessage(BaseParser.getMsgTag((JSONObject) msg.obj), (JSONObject) msg.obj);
			break;
		default:
			break;
		}
	}
}
