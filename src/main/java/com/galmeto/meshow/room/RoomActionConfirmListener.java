/*
 * Dialog button handler that dismisses the dialog and runs ChatRoom.performRoomAction for the
 * current room id.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;

final class RoomActionConfirmListener implements DialogInterface.OnClickListener {
    private ChatRoomHandler owner;
    /**
     * Fixed at construction and passed unchanged to performRoomAction.
     */
    private int index;

    RoomActionConfirmListener(ChatRoomHandler owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ChatRoom.performRoomAction(owner.room, ChatRoom.getRoomId(owner.room), this.index);
    }
}
