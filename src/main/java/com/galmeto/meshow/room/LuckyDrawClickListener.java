/*
 * Click handler for the lucky-draw entry. Checks run in order: visitors get the room popup, no
 * network gets a toast, and a missing room connection triggers a state refresh. Otherwise
 * ActionWebview opens with a lucky-draw title.
 */
package com.galmeto.meshow.room;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.main.ActionWebview;
import com.galmeto.meshow.util.MeshowUtil;

final class LuckyDrawClickListener implements View.OnClickListener {
    private ChatRoom room;

    LuckyDrawClickListener(ChatRoom room) {
        this.room = room;
    }

    @Override
    public final void onClick(View v) {
        if (room.isVisitor) {
            room.showRoomPopup();
        } else if (MeshowUtil.getNetworkType(room) == 0) {
            MeshowUtil.showToast(room.getApplicationContext(), R.string.kk_error_no_network);
        } else if (ChatRoom.getRoomConnection(room) == null) {
            ChatRoom.updateState(room);
        } else {
            Intent intent = new Intent(room, ActionWebview.class);
            intent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.title",
                    room.getString(R.string.kk_room_more_game_lucky_draw));
            // Video is marked disabled while paused before the web screen starts.
            ChatRoom.getVideoView(room).setVideoDisableWhenPaused(true);
            room.startActivity(intent);
        }
    }
}
