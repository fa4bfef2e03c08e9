/*
 * Handles taps on the toggle button. It collapses the mode list if it is open, or drops it down
 * with the current mode highlighted, then restarts the five-second auto-hide. Both branches read
 * the mode stored for the current network type (1 video, 4 audio) to pick the icon.
 */
package com.galmeto.meshow.room;

import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.util.MeshowUtil;

final class TopListToggleClickListener implements View.OnClickListener {

	private RoomTopBarController controller;

	TopListToggleClickListener(RoomTopBarController roomTopBarController){
		this.controller = roomTopBarController;
	}
	
	public final void onClick(View v) {
		controller.removeHideMessages();
		// The tap only acts while the bar is VISIBLE and neither the bar nor the list is
		// mid-animation. Otherwise it is dropped, after pending show and hide messages have
		// already been cancelled.
		if(controller.topBar.getVisibility() == View.VISIBLE&&(controller.topBar.getAnimation()==null||
				controller.topBar.getAnimation().hasEnded())&&(controller.topList.getAnimation()==null||controller.topList.getAnimation().hasEnded())){
			// Collapsing resets the toggle to its closed look: normal background, down arrow and
			// the icon of the stored mode. A mode other than 1 or 4 keeps the old icon.
			if(controller.topList.isShown()){
				if (controller.topList != null) {
					controller.topList.setVisibility(View.INVISIBLE);
				}
				controller.videoAudioLayout.setBackgroundResource(R.drawable.kk_room_top_bar_audio_video_change_btn_bg);
				controller.videoAudioArrow.setImageResource(R.drawable.kk_room_video_audio_arrow_dowm);

				final int roomMode;

				if(MeshowUtil.isSlowMobileNetwork(controller.context)){
					roomMode = SessionManager.getInstance().getRoomPlayMode2g();
				}else{
					roomMode = SessionManager.getInstance().getRoomPlayModeWifi();
				}

				if (roomMode == 4) {
					controller.videoAudioIcon.setImageResource(R.drawable.kk_room_audio_btn_normal);
				} else if (roomMode == 1) {
					controller.videoAudioIcon.setImageResource(R.drawable.kk_room_video_btn_normal);
				}
			}else{
				// Opening highlights the row of the stored mode and dims the other before the list
				// becomes visible and plays its drop-down animation. For a mode other than 1 or 4,
				// neither row's background changes.
				Animation fadeIn = AnimationUtils.loadAnimation(controller.context, R.anim.kk_video_audio_chage_down_in);
				fadeIn.setAnimationListener(new TopBarModeAnimationListener(controller));

				//当前视频模式
				final int roomMode;

				if(MeshowUtil.isSlowMobileNetwork(controller.context)){
					roomMode = SessionManager.getInstance().getRoomPlayMode2g();
				}else{
					roomMode = SessionManager.getInstance().getRoomPlayModeWifi();
				}

				controller.videoAudioArrow.setImageResource(R.drawable.kk_room_video_audio_arrow_up);
				if (roomMode == 4) {
					controller.videoAudioIcon.setImageResource(R.drawable.kk_room_audio_btn_normal);
					controller.audioModeLayout.setBackgroundResource(R.drawable.kk_room_topbar_bg_pressed);
					controller.videoModeLayout.setBackgroundResource(R.drawable.kk_room_topbar_bg_normal);

				} else if (roomMode == 1) {
					controller.videoAudioIcon.setImageResource(R.drawable.kk_room_video_btn_normal);
					controller.videoModeLayout.setBackgroundResource(R.drawable.kk_room_topbar_bg_pressed);
					controller.audioModeLayout.setBackgroundResource(R.drawable.kk_room_topbar_bg_normal);
				}
				controller.topList.setVisibility(View.VISIBLE);
				controller.topList.startAnimation(fadeIn);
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
}
