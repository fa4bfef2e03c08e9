/*
 * Handles a tap on the video row. It stores video (1) as the play mode for the current network
 * type and collapses the list. It switches the live layout to mode 1 only when the layout is in
 * audio mode 4; otherwise it just restyles the toggle. It then restarts the five-second auto-hide.
 */
package com.galmeto.meshow.room;

import android.os.Message;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.util.MeshowUtil;

final class VideoModeClickListener implements View.OnClickListener {

	private RoomTopBarController controller;

	VideoModeClickListener(RoomTopBarController roomTopBarController){
		this.controller = roomTopBarController;
	}
	
	public final void onClick(View v) {
		controller.removeHideMessages();
		if ((controller.topList.getAnimation() != null
				&& !controller.topList.getAnimation().hasEnded()))
			return;
		if(MeshowUtil.isSlowMobileNetwork(controller.context)){
			SessionManager.getInstance().setRoomPlayMode2g(1);
		}else{
			SessionManager.getInstance().setRoomPlayModeWifi(1);
		}

		// The audio row switches from 1 or 2, but this switches only from 4. In any other mode,
		// for example 2, the stored preference changes but the layout mode does not.
		if (controller.videoChatLayout.getRoomMode() == 4) {
			if (controller.topList != null) {
				controller.topList.setVisibility(View.INVISIBLE);
			}
			controller.videoChatLayout.setRoomMode(1);
		} else {
			if (controller.topList != null) {
				controller.topList.setVisibility(View.INVISIBLE);
			}
			controller.videoAudioArrow.setImageResource(R.drawable.kk_room_video_audio_arrow_dowm);
			controller.videoAudioLayout.setBackgroundResource(R.drawable.kk_room_top_bar_audio_video_change_btn_bg);
			controller.videoAudioIcon.setImageResource(R.drawable.kk_room_video_btn_normal);
		}

		if(controller.listener!=null&&!controller.listener.isInteracting()){
			if(controller.topBar.isShown()){
				Message msg = controller.handler.obtainMessage(2);
				msg.arg1 = 0;
				controller.handler.sendMessageDelayed(msg, 5*1000);
			}
		}

	}
}
