/*
 * Passes phone call states to the chat room's video layout, reached through
 * ChatRoom.getVideoLayout, and then on to the base listener. When the phone rings, it calls
 * setSilenced with the room's isFinishing result.
 */
package com.galmeto.meshow.room;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class ChatRoomPhoneStateListener extends PhoneStateListener{
	private ChatRoom room;
	private ChatRoomPhoneStateListener(ChatRoom mRoom){
		room = mRoom;
	}
	/**
	 * The byte argument is not used; it only sets this package-visible constructor apart from the
	 * private one.
	 */
	ChatRoomPhoneStateListener(ChatRoom mRoom, byte unused){
		this(mRoom);
	}
	@Override
	public final void onCallStateChanged(int state, String incomingNumber){
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			ChatRoom.getVideoLayout(room).setSilenced(room.isFinishing());
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			// The call ended: the video plays again while the room is shown.
			if (!room.activityPaused) {
				ChatRoom.getVideoLayout(room).onRoomReset();
			}
			break;
		default:
			break;
		}
		
		super.onCallStateChanged(state, incomingNumber);
	}
}
