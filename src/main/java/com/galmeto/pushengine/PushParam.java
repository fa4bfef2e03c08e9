/*
 * Holds the settings that PushEngine.createEngine validates and passes to native code, plus the
 * constants those settings must use. Most accessors store values unchanged. setVideoFormat and
 * setAudioChannel translate Android constants into the engine's own codes and store 0 for anything
 * else, which createEngine rejects. The engine also writes back into an instance: it may lower
 * encodeType to soft, round videoWidth and videoHeight up, widen videoRect in place, and it sets
 * dstVideoFormat.
 */
package com.galmeto.pushengine;

import android.graphics.ImageFormat;
import android.media.AudioFormat;

public class PushParam {
    /**
     * Values for profile; stored and passed on without any check here.
     */
    public static final int PUSH_MAIN_PROFILE = 3;
    public static final int PUSH_HIGH_PROFILE = 2;
    public static final int PUSH_BASELINE_PROFILE = 1;

    public static final int PUSH_VIDEO_FORMAT_NV21 = 0x70000002;
    public static final int PUSH_VIDEO_FORMAT_I420 = 0x50000811;
    public static final int PUSH_VIDEO_FORMAT_NV12 = 0x70000003;

    /**
     * PushEngine.setVideoFlip accepts only these three values.
     */
    public static final int PUSH_VIDEO_FLIP_NONE = 0;
    public static final int PUSH_VIDEO_FLIP_HORIZONTAL = 2;
    public static final int PUSH_VIDEO_FLIP_VERTICAL = 4;

    public static final int PUSH_VIDEO_ROTATE_90 = 1;
    public static final int PUSH_VIDEO_ROTATE_180 = 2;
    public static final int PUSH_VIDEO_ROTATE_270 = 3;

    /**
     * createEngine accepts a sample rate only if it equals one of these exactly;
     * setAudioSampleRate stores whatever it is given.
     */
    public static final int PUSH_AUDIO_SAMPLERATE_8000 = 8000;
    public static final int PUSH_AUDIO_SAMPLERATE_11025 = 11025;
    public static final int PUSH_AUDIO_SAMPLERATE_12000 = 12000;
    public static final int PUSH_AUDIO_SAMPLERATE_16000 = 16000;
    public static final int PUSH_AUDIO_SAMPLERATE_22050 = 22050;
    public static final int PUSH_AUDIO_SAMPLERATE_24000 = 24000;
    public static final int PUSH_AUDIO_SAMPLERATE_32000 = 32000;
    public static final int PUSH_AUDIO_SAMPLERATE_36000 = 36000;
    public static final int PUSH_AUDIO_SAMPLERATE_44100 = 44100;
    public static final int PUSH_AUDIO_SAMPLERATE_48000 = 48000;

    public static final int PUSH_AUDIO_CHANNLE_MONO = 1;
    public static final int PUSH_AUDIO_CHANNEL_STEREO = 2;

    /**
     * Soft encode hands raw frames straight to native code; hard encode routes them through the
     * Java encoders and queues.
     */
    public static final int PUSH_DATA_SOFT_ENCODE = 1;
    public static final int PUSH_DATA_HARD_ENCODE = 2;

    public static final int PUSH_LOGFLAG_INFO = 0;
    public static final int PUSH_LOGFLAG_ERROR = 1;
    public static final int PUSH_LOGFLAG_DEBUG = 2;

    private int videoWidth;
    private int videoHeight;
    private int videoFormat;
    private int encodeType;
    private String rtmpURL;
    private int videoBitRate;
    private int videoFrameRate;
    private int audioBitRate;
    private int audioSampleRate;
    private int audioChannel;
    private int profile;
    private int videoRotate;
    private int videoFlip;
    private int previewWidth;
    private int previewHeight;
    private MRect videoRect;
    private int logFlag;

    /**
     * The colour format native code should expect. Only PushEngine sets it, to I420 or to the
     * hardware encoder's format.
     */
    private int dstVideoFormat;

    private boolean noVideo = false;

    public int getVideoWidth() {
        return videoWidth;
    }
    /**
     * Hard encode setup may round this up to a multiple of 32 when no videoRect is set.
     */
    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }
    public int getVideoHeight() {
        return videoHeight;
    }
    /**
     * Hard encode setup may round this up to a multiple of 16 when no videoRect is set.
     */
    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }
    public int getEncodeType() {
        return encodeType;
    }
    /**
     * createEngine reads this first and may overwrite it with soft encode when hardware setup
     * fails.
     */
    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }
    public String getRtmpURL() {
        return rtmpURL;
    }
    public void setRtmpURL(String rtmpURL) {
        this.rtmpURL = rtmpURL;
    }
    public int getVideoFormat() {
        return videoFormat;
    }
    public void setVideoFormat(int videoFormat) {
        // ImageFormat.NV21 becomes PUSH_VIDEO_FORMAT_NV21; any other format is stored as 0 and
        // makes createEngine fail.
        if (videoFormat == ImageFormat.NV21) {
            this.videoFormat = PUSH_VIDEO_FORMAT_NV21;
        } else {
            this.videoFormat = 0;
        }
    }
    public int getAudioBitRate() {
        return audioBitRate;
    }
    public void setAudioBitRate(int audioBitRate) {
        this.audioBitRate = audioBitRate;
    }
    public int getAudioSampleRate() {
        return audioSampleRate;
    }
    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }
    public int getAudioChannel() {
        return audioChannel;
    }
    public void setAudioChannel(int audioChannel) {
        // Expects AudioFormat.CHANNEL_IN_MONO or CHANNEL_IN_STEREO and stores 1 or 2; anything
        // else stores 0, which createEngine rejects.
        if (audioChannel == AudioFormat.CHANNEL_IN_MONO) {
            this.audioChannel = PUSH_AUDIO_CHANNLE_MONO;
        } else if (audioChannel == AudioFormat.CHANNEL_IN_STEREO) {
            this.audioChannel = PUSH_AUDIO_CHANNEL_STEREO;
        } else {
            this.audioChannel = 0;
        }
    }
    public int getVideoBitRate() {
        return videoBitRate;
    }
    public void setVideoBitRate(int videoBitRate) {
        this.videoBitRate = videoBitRate;
    }
    public int getVideoFrameRate() {
        return videoFrameRate;
    }
    public void setVideoFrameRate(int videoFrameRate) {
        this.videoFrameRate = videoFrameRate;
    }
    public int getProfile() {
        return profile;
    }
    public void setProfile(int profile) {
        this.profile = profile;
    }
    public int getPreviewWidth() {
        return previewWidth;
    }
    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }
    public int getPreviewHeight() {
        return previewHeight;
    }
    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }
    public int getVideoRotate() {
        return videoRotate;
    }
    /**
     * Stored unchecked; the rotate constants run 1 to 3.
     */
    public void setVideoRotate(int videoRotate) {
        this.videoRotate = videoRotate;
    }
    /**
     * When set, hard encode aligns this rect in place instead of videoWidth and videoHeight.
     */
    public MRect getVideoRect() {
        return videoRect;
    }
    public void setVideoRect(MRect videoRect) {
        this.videoRect = videoRect;
    }
    public int getLogFlag() {
        return logFlag;
    }
    public void setLogFlag(int logFlag) {
        this.logFlag = logFlag;
    }
    public int getVideoFlip() {
        return videoFlip;
    }
    /**
     * Stored as given, with no check against the flip constants, unlike PushEngine.setVideoFlip.
     */
    public void setVideoFlip(int videoFlip) {
        this.videoFlip = videoFlip;
    }
    public boolean isNoVideo() {
        return noVideo;
    }
    public void setNoVideo(boolean noVideo) {
        this.noVideo = noVideo;
    }

    /**
     * Not public, so code in this package such as PushEngine reads and sets it.
     */
    protected int getDstVideoFormat() {
        return dstVideoFormat;
    }

    protected void setDstVideoFormat(int dstVideoFormat) {
        this.dstVideoFormat = dstVideoFormat;
    }
}
