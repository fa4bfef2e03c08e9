/*
 * Click handler that cancels pending handler message 256 and calls MeshowUtil.openRegister for the
 * room. It then dismisses any open popup and closes the room with true.
 */
package com.galmeto.meshow.room;

import android.view.View;

import com.galmeto.meshow.util.MeshowUtil;

final class RoomCloseClickListener implements View.OnClickListener {
    private ChatRoom room;

    RoomCloseClickListener(ChatRoom room) {
        this.room = room;
    }

    @Override
    public final void onClick(View v) {
        // The handler and popup manager are null-checked, and closeRoom always runs last.
        if (ChatRoom.getHandler(room) != null) {
            ChatRoom.getHandler(room).removeMessages(256);
        }
        MeshowUtil.openRegister(room, ChatRoom.getRoomId(room));
        if (null != ChatRoom.getPopupManager(room)) {
            ChatRoom.getPopupManager(room).dismiss();
        }
        ChatRoom.closeRoom(room, true);
    }
}
