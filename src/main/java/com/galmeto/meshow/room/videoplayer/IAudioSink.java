package com.galmeto.meshow.room.videoplayer;

public interface IAudioSink {
    public static final String TAG = "IAudioSink";

    /**
     * @param sampleRateInHz
     * @param channelConfig  对应java的channelconfig 不是ffmpeg的channel
     * @param audioFormat
     * @param bufferSizeInBytes
     */
    public int init(int sampleRateInHz, int channelConfig, int audioFormat,
                    int bufferSizeInBytes);

    /**
     * Writes sizeInBytes bytes starting at offsetInBytes and returns an int result.
     */
    public int write(byte[] audioData, int offsetInBytes, int sizeInBytes);

    public void flush();

    public void play();

    public void pause();

    /**
     * 获取当前播放的帧大小
     * <p/>
     * 可以用这个返回值/声道数/缓存大小/每帧大小 = 已经缓存帧数
     */
    public int getPlaybackHeadPosition();

    public void stop();

    /**
     * close is declared separately from stop, so stopping does not by itself release the sink.
     */
    public void close();

    /**
     * @param left  左声道 0-1 0 是静音 1是原音
     * @param right 右声道
     */
    public int setVolume(float left, float right);

}
