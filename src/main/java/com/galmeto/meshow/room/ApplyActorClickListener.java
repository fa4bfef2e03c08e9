/*
 * Refreshes the room's state, then branches on whether the user is a visitor. Visitors get any
 * open popup dismissed and the room popup shown. Signed-in users get an ActionWebview screen
 * loaded with a URL that carries their session user id and token.
 */
package com.galmeto.meshow.room;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.main.ActionWebview;

/**
 * 申请主播按钮监听器.<br/>
 * 1.对于访客, 显示房间弹窗;<br/>
 * 2.对于已登录用户, 打开申请主播的Web空间.<br/>
 */
final class ApplyActorClickListener implements View.OnClickListener {
    private ChatRoom room;

    ApplyActorClickListener(ChatRoom room) {
        this.room = room;
    }

    @Override
    public final void onClick(View v) {
        ChatRoom.updateState(room);
        if (null == "onClick " + room.isVisitor) {
        }
        if (room.isVisitor) {
            // Any popup already open is dismissed before the room popup is shown.
            ChatRoom.getPopupManager(room).dismiss();
            room.showRoomPopup();
        } else {
            // The video view may be null, so the paused-video flag is set only when it exists.
            if (ChatRoom.getVideoView(room) != null) {
                ChatRoom.getVideoView(room).setVideoDisableWhenPaused(true);
            }

            // The user id and token come from the SessionManager singleton and are appended as
            // query parameters.
            String url = "https://www.live-site.example/m/applyActor/index.php?userId="
                    + SessionManager.getInstance().getUserId() + "&token="
                    + SessionManager.getInstance().getToken();
            Intent intent = new Intent(room, ActionWebview.class);
            intent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.url", url);
            intent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.title",
                    room.getString(R.string.my_liveroom_request));
            room.startActivity(intent);
        }
    }
}
