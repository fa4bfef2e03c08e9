package com.galmeto.meshow.room;

import android.content.Intent;
import android.view.View;

/**
 * A "more" panel item: the song list for the room's host (7, priced by his level) or the host's name
 * card (11). The fan rank, week star and stealth items use their own listeners.
 */
final class PreciousBoxClickListener implements View.OnClickListener {
	private ChatRoom room;
	private int id;

	PreciousBoxClickListener(ChatRoom room, int id) {
		this.room = room;
		this.id = id;
	}

	@Override
	public final void onClick(View v) {
		// Both items need the host's info, the song list for his level, so a tap before the room
		// info has arrived does nothing.
		if (ChatRoom.getRoomInfo(room) == null) {
			return;
		}
		if (id == 7) {
			Intent intent = new Intent(room, ChoiceSong.class);
			intent.putExtra("actorId", ChatRoom.getRoomId(room));
			intent.putExtra("actorLevel", ChatRoom.getRoomInfo(room).getActorLevel());
			intent.putExtra("roomId", ChatRoom.getRoomId(room));
			room.startActivity(intent);
		} else if (id == 11) {
			ChatRoom.openUserCard(room, ChatRoom.getRoomId(room));
		}
	}
}
