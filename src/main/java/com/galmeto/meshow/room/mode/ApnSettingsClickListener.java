/*
 * Handles a dialog button by dismissing the dialog, opening the system APN settings screen, and
 * then leaving the room through ChatRoom's back-button handler.
 */
package com.galmeto.meshow.room.mode;

import android.content.DialogInterface;
import android.content.Intent;

import com.galmeto.meshow.room.ChatRoom;

final class ApnSettingsClickListener implements DialogInterface.OnClickListener {

	private RoomVideoChatLayout layout;

	ApnSettingsClickListener(RoomVideoChatLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent(android.provider.Settings.ACTION_APN_SETTINGS);
		// If the settings screen cannot be started, for example because no activity handles the
		// action, the error is only printed and the room is still left.
		try {
			layout.context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		((ChatRoom) layout.context).onRoomBackBtnClick(null);
	}
}
