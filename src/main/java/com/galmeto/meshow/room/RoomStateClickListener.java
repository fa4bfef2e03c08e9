/*
 * Click handler that delegates straight to ChatRoom.showRoomState for its room, ignoring the
 * clicked view.
 */
package com.galmeto.meshow.room;

import android.view.View;

final class RoomStateClickListener implements View.OnClickListener {
    private ChatRoom room;

    RoomStateClickListener(ChatRoom room) {
        this.room = room;
    }

    @Override
    public final void onClick(View v) {
        ChatRoom.showRoomState(room);
    }
}
