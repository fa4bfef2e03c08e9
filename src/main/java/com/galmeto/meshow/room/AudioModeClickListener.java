/*
 * Handles a tap on the audio row of the mode list. It stores audio (4) as the play mode for the
 * current network type and collapses the list. If the live layout is in mode 1 or 2 it switches
 * the layout to 4; otherwise it only restyles the collapsed toggle. It then restarts the
 * five-second auto-hide of the top bar.
 */
package com.galmeto.meshow.room;

import android.os.Message;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.util.MeshowUtil;

final class AudioModeClickListener implements View.OnClickListener {

	private RoomTopBarController controller;

	AudioModeClickListener(RoomTopBarController roomTopBarController){
		this.controller = roomTopBarController;
	}
	
	public final void onClick(View v) {
		controller.removeHideMessages();
		// Taps made while the list is opening or closing are ignored, though pending show and hide
		// messages were already cancelled above.
		if ((controller.topList.getAnimation() != null
				&& !controller.topList.getAnimation().hasEnded()))
			return;

		if(MeshowUtil.isSlowMobileNetwork(controller.context)){
			SessionManager.getInstance().setRoomPlayMode2g(4);
		}else{
			SessionManager.getInstance().setRoomPlayModeWifi(4);
		}

		if (controller.videoChatLayout.getRoomMode() == 1
				|| controller.videoChatLayout.getRoomMode() == 2) {
			if (controller.topList != null) {
				controller.topList.setVisibility(View.INVISIBLE);
			}
			controller.videoChatLayout.setRoomMode(4);
		} else {
			if (controller.topList != null) {
				controller.topList.setVisibility(View.INVISIBLE);
			}
			controller.videoAudioArrow.setImageResource(R.drawable.kk_room_video_audio_arrow_dowm);
			controller.videoAudioLayout.setBackgroundResource(R.drawable.kk_room_top_bar_audio_video_change_btn_bg);
			controller.videoAudioIcon.setImageResource(R.drawable.kk_room_audio_btn_normal);
		}

		// With no listener, or while it reports interaction, no auto-hide is scheduled and the bar
		// stays up.
		if(controller.listener!=null&&!controller.listener.isInteracting()){
			if(controller.topBar.isShown()){
				Message msg = controller.handler.obtainMessage(2);
				msg.arg1 = 0;
				controller.handler.sendMessageDelayed(msg, 5*1000);
			}
		}

	}
}
