/*
 * Cancel handler that finishes the ChatRoom activity whenever its dialog is cancelled.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;

final class RoomFinishOnCancelListener implements DialogInterface.OnCancelListener {
    private ChatRoom room;

    RoomFinishOnCancelListener(ChatRoom room) {
        this.room = room;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        room.finish();
    }
}
