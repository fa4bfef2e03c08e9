/*
 * Keeps one shared player engine along with the last stream URL and room id, each created lazily
 * through getInstance() and getPlayEngine(). release() destroys the engine, clears the saved URL
 * and room id, and drops the static instance, so the next getInstance() builds a fresh manager.
 */
package com.galmeto.meshow.room.videoplayer;

import android.util.Log;

import com.galmeto.playengine.PlayerEngine;

/**
 * 播放管理器
 */
public class VideoPlayManager {
    // 播放引擎
    private PlayerEngine playerEngine;
    // 视频流播放路径
    private String preVideoUrl;
    // 播放状态 无播放
    public static final int PLAY_STATE_NONE = 0;
    // 播放状态 播放
    public static final int PLAY_STATE_PLAYING = 1;

    private long preRoomId;

    private static VideoPlayManager instance = null;
    private static final String TAG = VideoPlayManager.class.getSimpleName();

    /**
     * Lazy creation without locking: the first caller to find no instance creates it.
     */
    public static VideoPlayManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayManager();
        }
        return instance;
    }

    public String getPreVideoUrl() {
        return preVideoUrl;
    }

    public void setPreVideoUrl(String url) {
        preVideoUrl = url;
    }

    /**
     * Any exception from destroying the engine is ignored, so preRoomId is still reset to 0
     * afterwards.
     */
    public void release() {
        instance = null;
        preVideoUrl = null;
        if (playerEngine != null) {
            try {
                playerEngine.destoryEngine();
            } catch (Exception e) {
            }
        }
        preRoomId = 0;
    }

    public PlayerEngine getPlayEngine() {
        // The engine is created on first request and the same one is returned on every later call.
        if (playerEngine == null) {
            playerEngine = new PlayerEngine();
        }
        return playerEngine;
    }

    public long getPreRoomId() {
        return preRoomId;
    }

    public void setPreRoomId(long preRoomId1) {
        Log.i(TAG, "setPreRoomId==" + preRoomId1);
        this.preRoomId = preRoomId1;
    }

    /** Told the player's state: 1 when the stream plays. */
    public interface IVideoPlayStateListener {
        void videoPlaystateChange(int state);
    }

}
