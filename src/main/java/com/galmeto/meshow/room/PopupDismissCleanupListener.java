/*
 * Popup dismissal handler that releases the popup's RoomPopLayout. While the room is not
 * finishing, it also clears the popup manager's current popup, restores the chat bar and posts
 * message 112 to the room handler.
 */
package com.galmeto.meshow.room;

import android.widget.PopupWindow;

import com.galmeto.meshow.room.poplayout.RoomPopLayout;

final class PopupDismissCleanupListener implements PopupWindow.OnDismissListener {
    private ChatRoom room;
    private RoomPopLayout listener;

    PopupDismissCleanupListener(ChatRoom room, RoomPopLayout listener) {
        this.room = room;
        this.listener = listener;
    }

    @Override
    public final void onDismiss() {
        // The layout may be null, in which case there is nothing to release.
        if (null != listener) {
            listener.release();
        }

        // This step is skipped when the room is finishing; each room part is null-checked before
        // use.
        if (!room.isFinishing()) {
            if (ChatRoom.getPopupManager(room) != null) {
                ChatRoom.getPopupManager(room).currentPopup = null;
            }
            if (ChatRoom.getBottomPanel(room) != null) {
                ChatRoom.getBottomPanel(room).showChatBar();
            }
            if (ChatRoom.getHandler(room) != null) {
                ChatRoom.getHandler(room).sendEmptyMessage(112);
            }
        }
    }
}
