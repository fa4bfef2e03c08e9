/*
 * Click handler that shows a no-network toast when the network type is 0. Otherwise it opens
 * RoomStarRankActivity with the room owner's user id.
 */
package com.galmeto.meshow.room;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.MeshowUtil;

final class RoomStarRankClickListener implements View.OnClickListener {
    private ChatRoom room;

    RoomStarRankClickListener(ChatRoom room) {
        this.room = room;
    }

    @Override
    public final void onClick(View v) {
        if (MeshowUtil.getNetworkType(room) == 0) {
            MeshowUtil.showToast(room.getApplicationContext(), R.string.kk_error_no_network);
        } else {
            Intent intent = new Intent(room, RoomStarRankActivity.class);
            // The id comes from ChatRoom.getRoomInfo, so room info must be non-null by the time of
            // this click.
            intent.putExtra("com.galmeto.meshow.room.RoomStarRankActivity.roomUserId",
                    ChatRoom.getRoomInfo(room).getUserId());
            // Video is marked disabled while paused before the new screen starts.
            ChatRoom.getVideoView(room).setVideoDisableWhenPaused(true);
            room.startActivity(intent);
        }
    }
}
