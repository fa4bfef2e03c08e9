/*
 * Opens RoomRankList for the current room id, sending a room-list message over the room connection
 * first. Nothing happens when the room id is not positive.
 */
package com.galmeto.meshow.room;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.main.rank.RoomRankList;

/**
 * 房间排行点击事件处理类
 */
final class RoomRankClickListener implements View.OnClickListener {
    private ChatRoom room;

    RoomRankClickListener(ChatRoom room) {
        this.room = room;
    }

    @Override
    public final void onClick(View v) {
        if (ChatRoom.getRoomId(room) > 0) {
            Intent intent = new Intent(room, RoomRankList.class);
            // REORDER_TO_FRONT brings an existing RoomRankList instance forward instead of
            // creating another.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("com.galmeto.meshow.main.rank.RoomRankList.userId", ChatRoom.getRoomId(room));
            ChatRoom.getVideoView(room).setVideoDisableWhenPaused(true);
            String msg = ApiUrlBuilder.getRoomListMsg();
            // The message text comes from ApiUrlBuilder.getRoomListMsg and is sent before the
            // activity starts.
            ChatRoom.getRoomConnection(room).sendMessage(msg);
            room.startActivity(intent);
        }
    }
}
