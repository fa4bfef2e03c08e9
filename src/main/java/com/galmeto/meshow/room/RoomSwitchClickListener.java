/*
 * Click handler that shows the room popup to visitors and otherwise calls ChatRoom.switchToRoom
 * with the signed-in user's id from SessionManager.
 */
package com.galmeto.meshow.room;

import android.view.View;

import com.galmeto.meshow.SessionManager;

final class RoomSwitchClickListener implements View.OnClickListener {
    private ChatRoom room;

    RoomSwitchClickListener(ChatRoom room) {
        this.room = room;
    }

    @Override
    public final void onClick(View v) {
        if (room.isVisitor) {
            room.showRoomPopup();
        } else {
            ChatRoom.switchToRoom(room, SessionManager.getInstance().getUserId());
        }
    }
}
