/*
 * Plays a room video stream on the ChatRoom's SurfaceView and reacts to room lifecycle events. The
 * constructor builds the VideoPlayer only for a non-null layout, a ChatRoom context and an
 * existing surface view; otherwise videoPlayer stays null and the playback methods do nothing.
 * startVideo records the source and plays it unless paused. setSilenced pauses and tears playback
 * down, onRoomReset clears the pause and resumes, and onRoomClosed releases everything. In room
 * mode 1 the player also drives a loading animation in the chat layout through a LoadingHandler.
 */
package com.galmeto.meshow.room.mode;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.room.RoomEventListener;
import com.galmeto.meshow.room.videoplayer.IMediaConnectErrorListener;
import com.galmeto.meshow.room.videoplayer.VideoPlayer;

import org.json.JSONObject;

public class VideoChatMode implements RoomEventListener, IMediaConnectErrorListener {

	private static final String TAG = VideoChatMode.class.getSimpleName();

	protected Context context;

	protected VideoPlayer videoPlayer;

	protected SurfaceView surfaceView;

	private RoomVideoChatLayout chatLayout;

	private ImageView loadingView;

	private AnimationDrawable loadingAnimation;

	private Handler handler = new SurfaceVisibilityHandler(this);

	/**
	 * Set only when the constructor receives mode 1 and otherwise left at 0, which keeps
	 * showLoading from doing anything.
	 */
	private int roomMode;

	/**
	 * Set true by setSilenced and false by onRoomReset; while true, startVideo records the source
	 * without playing it.
	 */
	private boolean paused;

	/**
	 * When true, setSilenced(false) calls disableVideo instead of onDestroy(false).
	 */
	private boolean disableWhenPaused;

	/**
	 * Last source given to startVideo, reapplied by onRoomReset.
	 */
	private String videoSource;

	VideoChatMode(RoomVideoChatLayout chatLayout, boolean paused, Context context, int roomMode) {
		this.context = context;
		this.paused = paused;
		if (chatLayout == null || context == null)
			return;
		if (!(context instanceof ChatRoom))
			return;
		this.surfaceView = ((ChatRoom) context).getSurfaceView();

		if (this.surfaceView == null)
			return;

		this.surfaceView.setVisibility(View.VISIBLE);
		this.surfaceView.setKeepScreenOn(true);
		// The last argument is true only when this object is an AudioModeView.
		this.videoPlayer = new VideoPlayer(this.surfaceView, this.context, this instanceof AudioModeView);
		this.videoPlayer.setMediaConnectErrorListener(this);

		// the loading indicator is only used in mode 1
		if (roomMode == 1) {
			this.chatLayout = chatLayout;
			this.roomMode = roomMode;
			this.loadingView = new ImageView(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			this.loadingView.setLayoutParams(params);
			this.loadingView.setImageResource(R.anim.kk_room_launcher_dialog_anim);
			this.loadingAnimation = (AnimationDrawable) this.loadingView.getDrawable();
			// The indicator starts hidden and stopped, and is not attached to the layout until
			// showLoading runs.
			this.loadingView.setVisibility(View.GONE);
			this.loadingAnimation.stop();
			this.videoPlayer.setUiHanlder(new LoadingHandler(this));
		}

		return;
	}


	public final void showLoading() {
		if (this.loadingView != null && this.roomMode == 1) {
			// The loading view is added to the layout on its first show and reused afterwards, so
			// it is never added twice.
			if (this.chatLayout != null && this.chatLayout.indexOfChild(this.loadingView) < 0) {
				this.chatLayout.addView(this.loadingView);
			}
			this.loadingView.setVisibility(View.VISIBLE);
			if (this.loadingAnimation != null && !this.loadingAnimation.isRunning()) {
				this.loadingAnimation.start();
			}
		}
	}

	public final void hideLoading() {
		if (this.loadingView != null)
			this.loadingView.setVisibility(View.GONE);
		if (this.loadingAnimation != null && this.loadingAnimation.isRunning())
			this.loadingAnimation.stop();
	}

	public final void setDisableWhenPaused(boolean disableWhenPaused) {
		this.disableWhenPaused = disableWhenPaused;
	}

	@Override
	public final void onRoomReset() {
		paused = false;
		if (this.videoPlayer != null) {
			if (this.surfaceView != null) {
				this.surfaceView.setVisibility(View.VISIBLE);
			}

			// A remembered source is reapplied only when the player is not video-paused; otherwise
			// startPlayIfStoped is called instead.
			if (this.videoSource != null && !this.videoPlayer.isVideoPaused()) {
				this.videoPlayer.setActivityReady(true);
				this.videoPlayer.setVideoSource(videoSource);
			} else
				this.videoPlayer.startPlayIfStoped();
		}
	}

	@Override
	public final void setSilenced(boolean silenced) {
		paused = true;

		if (this.videoPlayer != null) {
			// A true silenced flag always uses stopAndDestroy; false uses disableVideo when
			// disableWhenPaused is set, and onDestroy(false) otherwise. The surface is hidden in
			// every case where a player exists.
			if (disableWhenPaused && !silenced) {
				this.videoPlayer.disableVideo();
			} else if (!silenced) {
				this.videoPlayer.onDestroy(false);
			} else{
				this.videoPlayer.stopAndDestroy();
			}

			if (this.surfaceView != null) {
				surfaceView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onRoomClosed() {
		if (this.videoPlayer != null) {
			this.videoPlayer.onDestroy(true);
			// With the player and surface cleared, later startVideo, onRoomReset and setSilenced
			// calls do nothing beyond updating the paused flag.
			this.videoPlayer = null;
		}

		if (surfaceView != null) {
			surfaceView.setVisibility(View.INVISIBLE);
			this.surfaceView = null;
		}

		loadingAnimation = null;
		loadingView = null;

		if(handler != null){
			// Drops any queued surface visibility messages so that none runs after close.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	public final void startVideo(String videoSource) {
		if (this.videoPlayer != null) {
			// The source is kept even while paused, so onRoomReset can start it later.
			this.videoSource = videoSource;
			if (!paused) {
				this.videoPlayer.setVideoSource(videoSource);
			}
		}
	}

	/** The stream could not be played: the room shows its error message. */
	@Override
	public final void onConnectError(String url) {
		((ChatRoom) context).showVideoError();
	}

	@Override
	public final boolean handleServerMessage(int flag, JSONObject resultJson) {
		return false;
	}
}
