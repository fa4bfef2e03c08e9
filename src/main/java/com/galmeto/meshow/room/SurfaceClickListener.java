/*
 * Click handler that forwards every click to ChatRoom.onSurfaceClick, passing null instead of the
 * clicked view.
 */
package com.galmeto.meshow.room;

import android.view.View;

final class SurfaceClickListener implements View.OnClickListener {
    private ChatRoom room;

    SurfaceClickListener(ChatRoom room) {
        this.room = room;
    }

    @Override
    public final void onClick(View v) {
        room.onSurfaceClick(null);
    }
}
