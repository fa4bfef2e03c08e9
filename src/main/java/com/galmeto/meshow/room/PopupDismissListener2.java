/*
 * Popup dismissal handler that marks the room's popup as no longer showing and then refreshes the
 * room state.
 */
package com.galmeto.meshow.room;

import android.widget.PopupWindow;

final class PopupDismissListener2 implements PopupWindow.OnDismissListener {
    private ChatRoomHandler owner;

    PopupDismissListener2(ChatRoomHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss() {
        ChatRoom.setPopupShowing(owner.room, false);
        ChatRoom.updateState(owner.room);
    }
}
