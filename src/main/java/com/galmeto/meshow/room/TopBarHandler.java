/*
 * Runs the bar's show (what 1) and hide (what 2) steps on the handler thread for the owning
 * controller; other message codes are ignored.
 */
package com.galmeto.meshow.room;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.util.MeshowUtil;

final class TopBarHandler extends Handler {
	final RoomTopBarController owner;

	TopBarHandler(RoomTopBarController roomTopBarController){
		owner = roomTopBarController;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1 :		//显示顶部
				Animation downAni = AnimationUtils.loadAnimation(owner.context, R.anim.kk_down_in);
				owner.topBar.setVisibility(View.VISIBLE);

				owner.videoAudioLayout.setBackgroundResource(R.drawable.kk_room_top_bar_audio_video_change_btn_bg);
				owner.videoAudioArrow.setImageResource(R.drawable.kk_room_video_audio_arrow_dowm);

				// The icon follows the mode stored for the current network: a stored 4 shows audio
				// and a stored 1 shows video. Any other value keeps the previous icon.
				final int roomMode;

				if(MeshowUtil.isSlowMobileNetwork(owner.context)){
					roomMode = SessionManager.getInstance().getRoomPlayMode2g();
				}else{
					roomMode = SessionManager.getInstance().getRoomPlayModeWifi();
				}

				if (roomMode == 4) {
					owner.videoAudioIcon.setImageResource(R.drawable.kk_room_audio_btn_normal);
				} else if (roomMode == 1) {
					owner.videoAudioIcon.setImageResource(R.drawable.kk_room_video_btn_normal);
				}
				owner.topBar.startAnimation(downAni);
				break;
			case 2 :		//隐藏顶部
				if(owner. topList.isShown()){
					owner.topList.setVisibility(View.INVISIBLE);
				}
				boolean hide = msg.arg1 == 1;

				Animation toUp = AnimationUtils.loadAnimation(owner.context, R.anim.kk_up_out);
				toUp.setAnimationListener(new TopBarAnimationListener(this, hide));
				// Visibility becomes GONE before the out animation starts, so isShown() is already
				// false while the bar slides up, and a following show request is posted rather
				// than skipped.
				owner.topBar.setVisibility(View.GONE);
				owner.topBar.startAnimation(toUp);
				break;
		}
	}
}
