/*
 * Popup dismissal handler that removes the room's blackMask view from its rootLayout each time the
 * popup closes.
 */
package com.galmeto.meshow.room;

import android.widget.PopupWindow;

final class RemoveViewOnDismissListener implements PopupWindow.OnDismissListener {
    private ChatRoom room;

    RemoveViewOnDismissListener(ChatRoom room) {
        this.room = room;
    }

    @Override
    public final void onDismiss() {
        room.rootLayout.removeView(room.blackMask);
    }
}
