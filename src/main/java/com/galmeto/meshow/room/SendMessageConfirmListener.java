/*
 * Dialog button handler that dismisses the dialog and sends a message, fixed at construction, over
 * the room connection.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;

final class SendMessageConfirmListener implements DialogInterface.OnClickListener {
    private ChatRoom room;
    private String message;

    SendMessageConfirmListener(ChatRoom room, String message) {
        this.room = room;
        this.message = message;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The room connection must be non-null when the button is pressed.
        ChatRoom.getRoomConnection(room).sendMessage(this.message);
    }
}
