/*
 * Click handler that toggles live state in the room. Visitors get the room popup instead, and a
 * device with no network gets a toast.
 */
package com.galmeto.meshow.room;

import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.MeshowUtil;

final class LiveToggleClickListener implements View.OnClickListener {
    private ChatRoom room;

    LiveToggleClickListener(ChatRoom room) {
        this.room = room;
    }

    @Override
    public final void onClick(View v) {

        // Checks run in order: visitor first, then network type 0, which this code answers with
        // the no-network message.
        if (room.isVisitor) {
            room.showRoomPopup();
        } else if (MeshowUtil.getNetworkType(room) == 0) {
            MeshowUtil.showToast(room.getApplicationContext(), R.string.kk_error_no_network);
        } else {
            ChatRoom.toggleLive(room);
        }
    }
}
