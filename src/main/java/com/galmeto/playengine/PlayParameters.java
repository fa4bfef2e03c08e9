/*
 * Carries the settings PlayerEngine reads. createEngine takes the context and keeps the object,
 * startPlay reads the URL and play mode, and attachSurface and stopPlay branch on the mode. The
 * surface holder and view size are read only in the video surface callbacks. Setters store values
 * as given, with no checks.
 */
package com.galmeto.playengine;

import android.content.Context;
import android.view.SurfaceHolder;

public class PlayParameters {

	private SurfaceHolder mSurfaceHolder;  //只用于绑定视频
	private String rtmpURL;
	/**
	 * An unset mode stays 0, which matches neither constant, so startPlay treats it as not audio
	 * and attachSurface attaches nothing.
	 */
	private int playMode;   //可选功能是  PlayerEngine.PLAYMODE_AUDIO 或 PlayerEngine.PLAYMODE_VIDEO
	private Context mContext; 
	private int surfaceViewWidth;  //只用于绑定视频
	private int surfaceViewHeight;  //只用于绑定视频
	
	public SurfaceHolder getSurfaceHolder() {
		return mSurfaceHolder;
	}

	public void setSurfaceHolder(SurfaceHolder mSurfaceHolder) {
		this.mSurfaceHolder = mSurfaceHolder;
	}
	
	public String getRtmpURL() {
		return rtmpURL;
	}

	public void setRtmpURL(String rtmpURL) {
		this.rtmpURL = rtmpURL;
	}

	public int getPlayMode() {
		return playMode;
	}

	public void setPlayMode(int playMode) {
		this.playMode = playMode;
	}

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	public int getSurfaceViewWidth() {
		return surfaceViewWidth;
	}

	public void setSurfaceViewWidth(int surfaceViewWidth) {
		this.surfaceViewWidth = surfaceViewWidth;
	}

	public int getSurfaceViewHeight() {
		return surfaceViewHeight;
	}

	public void setSurfaceViewHeight(int surfaceViewHeight) {
		this.surfaceViewHeight = surfaceViewHeight;
	}
	
}
