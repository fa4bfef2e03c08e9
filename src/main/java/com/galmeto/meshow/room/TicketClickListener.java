/*
 * Handles a tap on the ticket control in a ChatRoom: visitors get the room popup, and others open
 * RoomActivities for the ticket page with request code 4.
 */
package com.galmeto.meshow.room;

import android.content.Intent;
import android.view.View;

final class TicketClickListener implements View.OnClickListener {
	
	private TicketClickListener(ChatRoom room) {
		 this.room = room;
	}

	/**
	 * The byte argument is ignored.
	 */
	TicketClickListener(ChatRoom room, byte flag) {
		this(room);
	}

	private ChatRoom room;

	@Override
	public final void onClick(View v) {
       String TAG = ChatRoom.getLogTag(room);

       if (room.isVisitor) {
		   room.showRoomPopup();
	   } else {
		   Intent intent = new Intent(room, RoomActivities.class);
		   intent.putExtra("url",
		   "http://shows.example/extra/ticket");
		   intent.putExtra("roomid", ChatRoom.getRoomId(room));
			room.startActivityForResult(intent, 4);
	   }
	}
}
