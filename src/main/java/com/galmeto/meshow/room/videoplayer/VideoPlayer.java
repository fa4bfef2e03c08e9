/*
 * Plays a stream URL on a SurfaceView through the play engine shared by the VideoPlayManager
 * singleton, with a small state machine of READY, PLAY, STOP and VIDEO_DISABLE. The surface
 * callback tracks whether a drawable surface exists; setVideoSource and startPlayIfStoped funnel
 * into connectVideo, which either starts a fresh engine session or takes over a stream already
 * playing for the same room, then attaches the surface. Engine events come back through
 * onPlayMessage, which updates state, the manager's remembered URL and room, and the listeners.
 * Loading UI is driven by messages 1 and 2 posted to the UI handler.
 */
package com.galmeto.meshow.room.videoplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.room.PlaySurface;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.playengine.PlayParameters;
import com.galmeto.playengine.PlayerEngine;

public class VideoPlayer implements PlayerEngine.OnPlayMessageListener{
	final String TAG = VideoPlayer.class.getSimpleName();
	private static int UNINITED = -1,INIT_FAILED = 1;
	private int engineHandle = 0, binit = UNINITED;// 播放引擎句柄,初始化状态
	/**
	 * STATE_READY means connectVideo may start or take over a stream; STATE_VIDEO_DISABLE means
	 * only the surface is detached, so connectVideo just reattaches it.
	 */
	private final int STATE_READY = 1, STATE_PLAY = 3, STATE_STOP = 4, STATE_VIDEO_DISABLE = 5;
	private final long CONTROLCODE_BASE = 0, CONTROLCODE_MAXBUF = 9, CONTROLCODE_MINBUF = 10;
	private Handler uiHanlder;
	int mState = STATE_READY;
	/**
	 * Guards the state checks and changes in setVideoSource, disableVideo and brokenStop.
	 */
	private Object mLock = new Object();
	private Context context;
	SurfaceHolder mSurfaceHolder;
	private String mVideoUrl;
	private boolean bOnliveFlag = false;
	private boolean bIsAudio = false;
	private PlayParameters parameters;
	int nSubcode = 0;
	
	public void setOnliveFlag(boolean onliveFlag) {
		this.bOnliveFlag = onliveFlag;
	}

	/**
	 * Works only from STATE_PLAY: it detaches the surface without stopping the engine, and the new
	 * state lets a later surface change or connectVideo reattach it.
	 */
	public void disableVideo() {
		synchronized (mLock) {
			if(mState == STATE_PLAY ){
				try {
					VideoPlayManager.getInstance().getPlayEngine().detachSurface();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mState = STATE_VIDEO_DISABLE;
			}
		}
	}

	public void setActivityReady(boolean bReady) {
	}


	public void startPlayIfStoped() {
		// STOP is turned back into READY so connectVideo starts or takes over a stream, while
		// VIDEO_DISABLE is kept so it only reattaches the surface.
		if((mState == STATE_STOP || mState == STATE_VIDEO_DISABLE) && surfaceReady){
			if (mState == STATE_STOP) {
				mState = STATE_READY;
			}
			if(mVideoUrl != null)
				setVideoSource(mVideoUrl);
		}
		
	}

	public boolean isVideoPaused() {
		return mState == STATE_STOP || mState == STATE_VIDEO_DISABLE;
	}

	public void onDestroy(boolean bIsFinish) {
		mState = STATE_STOP;
		stopTaskDestroy(bIsFinish);
	}

	private void stopTaskDestroy(boolean bIsFinish) {
		stopAndDestroy();
		// When the player is not finishing, the surface is painted black so the last frame does
		// not stay on screen.
		if (mSurfaceHolder != null) {
			if (!bIsFinish) {
				Canvas canvas = mSurfaceHolder.lockCanvas();
				if (canvas != null) {
					canvas.drawColor(Color.BLACK);
					mSurfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
		// On finish the callback is removed and all references are dropped, so later surface
		// events no longer reach this player.
		if (bIsFinish) {
			if (mSurfaceView != null) {
				mSurfaceView.getHolder().removeCallback(callback);
			} else if(mSurfaceHolder != null) {
				mSurfaceHolder.removeCallback(callback);
			}
			callback = null;
			mSurfaceView = null;
			mSurfaceHolder = null;
			stopLoading();
		}
	}

	public void stopAndDestroy() {
		try {
			VideoPlayManager.getInstance().getPlayEngine().detachSurface();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * The URL is always stored, but it connects only when a surface is ready and the state is not
	 * STOP; otherwise startPlayIfStoped or a later call picks it up.
	 */
	public void setVideoSource(String sPath) {
		synchronized (mLock) {
			mVideoUrl = sPath;
			if(surfaceReady){
				if (mState == STATE_READY || mState == STATE_VIDEO_DISABLE || mState == STATE_PLAY) {
					connectVideo();
				}
			}
		
		}
	}

	public void setVideoPlayListener(VideoPlayListener videoPlayListener) {
	}

	public void setUiHanlder(Handler uiHanlder) {
		this.uiHanlder = uiHanlder;
	}

	private SurfaceView mSurfaceView;

	public VideoPlayer(SurfaceView sv, Context context, boolean bIsAudio) {
		mSurfaceView = sv;
		mSurfaceView.getHolder().addCallback(callback);
		// The view must be a PlaySurface, or this cast throws.
		surfaceReady = ((PlaySurface)sv).isSurfaceReady();
		mState = STATE_READY;
		MeshowUtil.isCpuNeon();
		this.context = context;
		this.bIsAudio = bIsAudio;
	}
	
	private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Clearing the holder makes connectVideo fetch it again from the view.
			mSurfaceHolder = null;
			surfaceReady = false;
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w,int h) {
			surfaceReady = true;
			// A new or resized surface resumes a video-disabled player, or a paused one whose stream
			// still runs, and the surface is reattached to the shared engine every time.
			if(mState == STATE_VIDEO_DISABLE || (mState == STATE_STOP
					&& TextUtils.equals(VideoPlayManager.getInstance().getPreVideoUrl(), mVideoUrl)))
				mState = STATE_PLAY;
			try {
				VideoPlayManager.getInstance().getPlayEngine().attachSurface(holder.getSurface());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	boolean surfaceReady;
	boolean isWeiBoWillCallback = false;

	public void connectVideo(){
		if (mSurfaceView != null) {
			if (mSurfaceHolder == null) {
				mSurfaceHolder = mSurfaceView.getHolder();
			}
			if (mSurfaceHolder != null) {
				if (mVideoUrl != null) {
					if(TextUtils.isEmpty(mVideoUrl))
						return;
					if (mVideoUrl.startsWith("http") && !mVideoUrl.contains(".flv")) {
						mVideoUrl = mVideoUrl + ".flv";
					}
					
					String prvideourl = VideoPlayManager.getInstance().getPreVideoUrl();
					// An audio player removes any video output from the shared engine before it
					// plays.
					if(bIsAudio)
					{
						try {
							VideoPlayManager.getInstance().getPlayEngine().detachSurface();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
						// Audio and video both start (or take over) their stream here.
						if(mState == STATE_READY){
							// No remembered URL means nothing is playing, so a fresh session is
							// started.
							if(TextUtils.isEmpty(prvideourl)){
								startPlay(getParameters());
							}else if(!bIsAudio && ( TextUtils.equals(prvideourl, mVideoUrl) || isSameRoom(prvideourl,mVideoUrl))){
								// 同一房间的流已在播放，只接管回调
								VideoPlayManager.getInstance().getPlayEngine().setOnMessageListener(this);
								VideoPlayManager.getInstance().setPreVideoUrl(mVideoUrl);
							}else{
								startPlay(getParameters());
							}
							// Runs after either branch, so the surface is attached for both a new
							// and a taken-over stream.
							try {
								VideoPlayManager.getInstance().getPlayEngine().attachSurface(mSurfaceHolder.getSurface());
							} catch (Exception e) {
								e.printStackTrace();
							}
							mState = STATE_PLAY;
						}else if(mState == STATE_VIDEO_DISABLE){
							try {
								VideoPlayManager.getInstance().getPlayEngine().attachSurface(mSurfaceHolder.getSurface());
							} catch (Exception e) {
								e.printStackTrace();
							}
							mState = STATE_PLAY;
						}

				}
			}
			
		}
	}
	
	private PlayParameters getParameters() {
		// Built once and cached; the URL and surface holder are refreshed on every call.
		if(null == parameters){
			parameters = new PlayParameters();
			parameters.setContext(context.getApplicationContext());
            parameters.setPlayMode((bIsAudio? 1 : 2));
            parameters.setSurfaceViewHeight(AppPaths.screenShortSide*3/4); // 此处可以设置横竖屏，也可以设置播放控件大小
            parameters.setSurfaceViewWidth(AppPaths.screenShortSide);
		}
		parameters.setSurfaceHolder(mSurfaceHolder);
		parameters.setRtmpURL(mVideoUrl);
		return parameters;
	}
	
	private boolean isSameRoom(String url1,String url2){
		boolean ret = false;
		try{
			// The room number is the text between "livekktv/" (9 characters) and ".flv", e.g.
			// ".../livekktv/123.flv" gives 123; a URL without a parseable number throws, which is
			// caught and yields false.
			Long r1 = Long.valueOf(url1.substring(url1.indexOf("livekktv/")+9, url1.indexOf(".flv")));
			Long r2 = Long.valueOf(url2.substring(url2.indexOf("livekktv/")+9, url2.indexOf(".flv")));
			if(r1.longValue() == r2.longValue())
				ret = true;
		}catch(Exception e){
			e.printStackTrace();
		}		
		return ret;
	}
	
	private void startPlay(PlayParameters parameters) {
		// Message 1 is posted after 500 ms, so a first frame that arrives sooner cancels it in
		// stopLoading before any loading view shows.
		startLoading();
		
		// The engine is created before the listener and buffer controls are applied, and playback
		// starts only after both.
		VideoPlayManager.getInstance().getPlayEngine().createEngine(parameters);
		VideoPlayManager.getInstance().getPlayEngine().setOnMessageListener(this);
		// For live streams the buffer limits are set to a maximum of 20 and a minimum of 15.
		if (bOnliveFlag) {
			VideoPlayManager.getInstance().getPlayEngine().PlayControl(
					engineHandle, CONTROLCODE_MAXBUF, 20);
			VideoPlayManager.getInstance().getPlayEngine().PlayControl(
					engineHandle, CONTROLCODE_MINBUF, 15);

		}
		
		VideoPlayManager.getInstance().getPlayEngine().startPlay();
		// The URL and room recorded here are what connectVideo compares to decide on a takeover.
		VideoPlayManager.getInstance().setPreVideoUrl(mVideoUrl);
		VideoPlayManager.getInstance().setPreRoomId(AppPaths.lastTime);
	}

	/**
	 * Polls every 50 ms while uninitialised; returns false at once on failed init or if
	 * interrupted.
	 */
	boolean wait_init() {
		if(binit == INIT_FAILED)
			return false;
		while (binit == UNINITED) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public void setState(int mState) {
		this.mState = mState;
	}

	public void brokenStart() {

	}

	public void brokenStop() {
		synchronized (mLock) {
			// The engine is stopped only if it was playing, but the state always returns to READY
			// so the next setVideoSource starts again.
			if (mState == STATE_PLAY || mState == STATE_VIDEO_DISABLE) {
				try {
					VideoPlayManager.getInstance().getPlayEngine().stopPlay();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mState = STATE_READY;
		}
	}

	public void stopLoading() {
		if (uiHanlder != null) {
			// Drops a pending show-loading message before posting the hide message.
			uiHanlder.removeMessages(1);
			uiHanlder.sendEmptyMessage(2);
		}
	}

	public void startLoading() {
		if (uiHanlder != null) {
			uiHanlder.sendEmptyMessageDelayed(1, 500);
		}
	}
	
	/**
	 * 修改Surface大小
	 */
	private void changeSurfaceSize(final int w, final int h,final int vh,final int vw)
	{
		if(mSurfaceHolder != null)
		{
				((PlaySurface)mSurfaceView).setSize(vw,vh);
				((PlaySurface)mSurfaceView).invalidate();
				mSurfaceHolder.setFixedSize(vw,vh);
		}
	}

	@Override
	public void onPlayMessage(int event, Object e1, Object e2) {
		switch (event) {
		case 1: { // 连接失败
			// The state goes back to READY only when a listener is registered, letting a retry
			// start a fresh connection.
			if(mediaConnectErrorListener != null)
			{
				mState = STATE_READY;
				mediaConnectErrorListener.onConnectError(mVideoUrl);
			}
			break;
		}
		case 2: { // 播放已关闭
			try {
				VideoPlayManager.getInstance().getPlayEngine().destoryEngine();
			} catch (Exception e) {
			}
			// Clearing the remembered room and URL makes the next connectVideo start a new session
			// instead of a takeover.
			mState = STATE_STOP;
			VideoPlayManager.getInstance().setPreRoomId(0);
			VideoPlayManager.getInstance().setPreVideoUrl(null);
			break;
		}
		case 3: { // 分辨率变化
			PlayerEngine.SizeData sd = (PlayerEngine.SizeData)e1;
			// The visible size, not the video size, is applied to the view and holder.
			changeSurfaceSize(sd.videoHeight,sd.videoWidth,sd.visibleHeight,sd.visibleWidth);
			break;
		}
		case 4: { // 首帧已播放
			// The first frame ends the loading indicator and reports state 1 to the listener.
			stopLoading();
			if(videoPlayStateListener != null)
			{
				videoPlayStateListener.videoPlaystateChange(1);
			}
			break;
		}  
		default:break;
		}

		
	}
	
	private IMediaConnectErrorListener mediaConnectErrorListener;
	private VideoPlayManager.IVideoPlayStateListener videoPlayStateListener;
	/**
	 * 注册播放连接错误的 listener
	 */
	public void setMediaConnectErrorListener(IMediaConnectErrorListener listener)
	{
		mediaConnectErrorListener = listener;
	}
	
	public void setVideoPlayStateListener(VideoPlayManager.IVideoPlayStateListener listener)
	{
		videoPlayStateListener = listener;
	}
	
}
