/*
 * Controls the room's top bar and its drop-down video/audio mode list. Showing and hiding go
 * through a TopBarHandler as messages 1 (show) and 2 (hide). Entry points clear pending 1 and 2
 * before posting their own, and clicks on the bar restart a five-second delayed hide. The play
 * mode (1 video, 4 audio) is stored per network type in SessionManager. The helper listeners read
 * and write this controller's package-private fields directly. As the layout's mode-change
 * listener, the controller shows and restyles the toggle.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.UserInfo;
import com.galmeto.meshow.room.mode.ModeChangeListener;
import com.galmeto.meshow.room.mode.RoomVideoChatLayout;
import com.galmeto.meshow.util.MeshowUtil;

/**
 * 顶部View的动画控制器
 * 
 */
public class RoomTopBarController implements ModeChangeListener{

	private final static String TAG=RoomTopBarController.class.getSimpleName();
	View topBar;
	View topList;
	/**
	 * Toggle button in the bar that opens the list. Its icon shows the stored mode, and its arrow
	 * points up while the list is open.
	 */
	View videoAudioLayout;
	View videoModeLayout;
	View audioModeLayout;
	ImageView videoAudioIcon;
	ImageView videoAudioArrow;
	ImageView backButton;
	/**
	 * When null, clicks never schedule the five-second auto-hide.
	 */
	TopBarListener listener;
	RoomVideoChatLayout videoChatLayout;
	Context context;
	Handler handler = new TopBarHandler(this);
	private View root;
	/**
	 * Set by setRoomInfo. onModeChanged shows the toggle only when this is set and its user id
	 * differs from the logged-in user; otherwise the toggle is INVISIBLE.
	 */
	private UserInfo roomInfo;
	
	
	/**
	 * 绑定顶部栏视图, 并按当前网络下保存的播放模式(1: 视频, 4: 音频)初始化按钮
	 */
	public RoomTopBarController(View root, RoomVideoChatLayout videoChatLayout) {
		this.root = root;
		topBar = root.findViewById(R.id.room_top_bar);
		topList= root.findViewById(R.id.room_top_list);
		backButton = (ImageView) topBar.findViewById(R.id.back_btn);
		this.videoChatLayout = videoChatLayout;
		this.videoChatLayout.setModeChangeListener(this);
		context = topBar.getContext();
		videoAudioLayout = topBar.findViewById(R.id.room_top_bar_video_audio_layout);
		videoAudioArrow = (ImageView) videoAudioLayout.findViewById(R.id.room_top_bar_video_audio_arrow);
		videoAudioIcon = (ImageView) videoAudioLayout.findViewById(R.id.room_top_bar_video_audio_icon);
		videoModeLayout = topList.findViewById(R.id.video_mode_layout);
		audioModeLayout = topList.findViewById(R.id.audio_mode_layout);
		setNormalModeText();

		// The slow mobile network and Wi-Fi each keep their own stored mode, so the initial
		// highlight follows the current network. A stored mode other than 1 or 4 leaves the icons
		// untouched.
		if(MeshowUtil.isSlowMobileNetwork(context)){

			switch (SessionManager.getInstance().getRoomPlayMode2g()) {
				case 1:
					videoAudioIcon.setImageResource(R.drawable.kk_room_video_btn_normal);
					videoModeLayout.setBackgroundResource(R.drawable.kk_room_topbar_bg_pressed);
					audioModeLayout.setBackgroundResource(R.drawable.kk_room_top_bar_audio_video_select_btn_bg);
					break;
				case 4:
					videoAudioIcon.setImageResource(R.drawable.kk_room_audio_btn_normal);
					audioModeLayout.setBackgroundResource(R.drawable.kk_room_topbar_bg_pressed);
					videoModeLayout.setBackgroundResource(R.drawable.kk_room_top_bar_audio_video_select_btn_bg);
					break;
				default:
					break;
			}

		}else{

			switch (SessionManager.getInstance().getRoomPlayModeWifi()) {
				case 1:
					videoAudioIcon.setImageResource(R.drawable.kk_room_video_btn_normal);
					videoModeLayout.setBackgroundResource(R.drawable.kk_room_topbar_bg_pressed);
					audioModeLayout.setBackgroundResource(R.drawable.kk_room_top_bar_audio_video_select_btn_bg);
					break;
				case 4:
					videoAudioIcon.setImageResource(R.drawable.kk_room_audio_btn_normal);
					audioModeLayout.setBackgroundResource(R.drawable.kk_room_topbar_bg_pressed);
					videoModeLayout.setBackgroundResource(R.drawable.kk_room_top_bar_audio_video_select_btn_bg);
					break;
				default:
					break;
			}
		}
		videoAudioLayout.setOnClickListener(new TopListToggleClickListener(this));
		topBar.setOnClickListener(new TopBarClickListener(this));

		//视频直播点击监听
		videoModeLayout.setOnClickListener(new VideoModeClickListener(this));

		//音频直播点击监听
		audioModeLayout.setOnClickListener(new AudioModeClickListener(this));

		//手机直播, 回到自己的房间
		topBar.findViewById(R.id.live_btn).setOnClickListener(new LiveToggleClickListener((ChatRoom) context));
		// Both buttons cast the views' context to ChatRoom, so the root must belong to a ChatRoom
		// or construction throws ClassCastException.
		topBar.findViewById(R.id.my_room_btn).setOnClickListener(new RoomSwitchClickListener((ChatRoom) context));
	}
	//设置普通视频模式的文字
	public void setNormalModeText() {
		((TextView) topList.findViewById(R.id.video_mode_txt)).setText(R.string.kk_room_normal_video_mode_str);
	}

	/**
	 * Stores the room info for onModeChanged and queues the nickname update on the handler, so it
	 * runs after the current message. It then asks for the bar to be shown.
	 */
	final void setRoomInfo(UserInfo roomInfo) {
		this.roomInfo = roomInfo;
		handler.post(new TopBarNameUpdater(this,roomInfo));
		showTopBar();
	}
	/**
	 * Cancels any pending show or hide, which also drops a scheduled auto-hide. It posts an
	 * immediate show only if the bar is not on screen, so calling it while the bar is shown just
	 * keeps the bar up.
	 */
	final void showTopBar() {
		removeHideMessages();
		if (!topBar.isShown()) {
			Message message = handler.obtainMessage(1);
			handler.sendMessageDelayed(message, 0);
		}
	}
	
	final boolean isTopBarShown() {
		return topBar.isShown();
	}

	/**
	 * Collapses the list at once, then replaces any pending show or hide with an immediate hide
	 * (arg1 0). Nothing is posted if the bar is already off screen.
	 */
	final void hideTopBar() {
		if (topList.isShown()) {
			topList.setVisibility(View.INVISIBLE);
		}
		if (topBar.isShown()) {
			removeHideMessages();
			Message msg = handler.obtainMessage(2);
			msg.arg1 = 0;
			handler.sendMessageDelayed(msg, 0);
		}
	}

	/**
	 * 将Activity分发的触摸事件交给根视图
	 */
	public boolean dispatchTouchEvent(MotionEvent ev){
		return root.dispatchTouchEvent(ev);
	}
	/**
	 * Modes 4, 1 and 2 form one group, and 3 and 0 another. A change between groups, or a change
	 * from -1, only sets the toggle's visibility; otherwise a change to 4 or 1 restyles the
	 * toggle. Example: 3 to 1 changes visibility only, while 1 to 4 with the list closed gives the
	 * audio icon, a down arrow and the closed background.
	 */
	@Override
	public void onModeChanged(int orginMode, int mode) {
		if ((orginMode == 4 || orginMode == 1 || orginMode == 2)
				&& (mode == 3 || mode == 0)) {
			if (roomInfo != null && (roomInfo.getUserId() != SessionManager.getInstance().getUserId())) {
				videoAudioLayout.setVisibility(View.VISIBLE);
			} else {
				videoAudioLayout.setVisibility(View.INVISIBLE);
			}
		} else if ((mode == 4 || mode == 1 || mode == 2)
				&& (orginMode == 3 || orginMode == 0)) {
			if (roomInfo != null && (roomInfo.getUserId() != SessionManager.getInstance().getUserId())) {
				videoAudioLayout.setVisibility(View.VISIBLE);
			} else {
				videoAudioLayout.setVisibility(View.INVISIBLE);
			}
		} else if (orginMode == -1) {
			if (roomInfo != null && (roomInfo.getUserId() != SessionManager.getInstance().getUserId())) {
				videoAudioLayout.setVisibility(View.VISIBLE);
			} else {
				videoAudioLayout.setVisibility(View.INVISIBLE);
			}
		} else if (mode == 4) {
			// With the list open, the selected row is highlighted and the arrow points up. With it
			// closed, only the toggle's icon, arrow and background change.
			if (topList != null && topList.isShown()) {
				videoModeLayout.setBackgroundResource(R.drawable.kk_room_top_bar_audio_video_select_btn_bg);
				audioModeLayout.setBackgroundResource(R.drawable.kk_room_topbar_bg_pressed);
				videoAudioIcon.setImageResource(R.drawable.kk_room_audio_btn_normal);
				videoAudioArrow.setImageResource(R.drawable.kk_room_video_audio_arrow_up);
			} else {
				videoAudioIcon.setImageResource(R.drawable.kk_room_audio_btn_normal);
				videoAudioArrow.setImageResource(R.drawable.kk_room_video_audio_arrow_dowm);
				videoAudioLayout.setBackgroundResource(R.drawable.kk_room_top_bar_audio_video_change_btn_bg);
			}

		} else if (mode == 1) {
			if (topList != null && topList.isShown()) {
				audioModeLayout.setBackgroundResource(R.drawable.kk_room_top_bar_audio_video_select_btn_bg);
				videoModeLayout.setBackgroundResource(R.drawable.kk_room_topbar_bg_pressed);
				videoAudioIcon.setImageResource(R.drawable.kk_room_video_btn_normal);
				videoAudioArrow.setImageResource(R.drawable.kk_room_video_audio_arrow_up);
			} else {
				videoAudioIcon.setImageResource(R.drawable.kk_room_video_btn_normal);
				videoAudioArrow.setImageResource(R.drawable.kk_room_video_audio_arrow_dowm);
				videoAudioLayout.setBackgroundResource(R.drawable.kk_room_top_bar_audio_video_change_btn_bg);
			}
		}
	}
	
	/**
	 * Removes both the show (1) and the hide (2) messages; every click listener calls it before
	 * posting its own message.
	 */
	public final void removeHideMessages(){
		if (handler.hasMessages(1)) {
			handler.removeMessages(1);
		}
		if (handler.hasMessages(2)) {
			handler.removeMessages(2);
		}
	}
	
	
	/** Called when the host's video arrives; the top bar shows no notice, so there is none to clear. */
	public final void clearNotice() {
	}

	public final void setListener(TopBarListener listener) {
		this.listener = listener;
	}
	public final void postModeRefresh() {
		Message msg = handler.obtainMessage(3);
		handler.sendMessageDelayed(msg, 0);
	}
}
