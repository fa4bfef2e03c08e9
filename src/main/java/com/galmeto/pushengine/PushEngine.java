/*
 * Wraps a native streaming engine and routes raw camera and audio frames to it, either directly
 * (soft encode) or through Java encoder objects fed by two bounded queues (hard encode).
 * createEngine validates a PushParam, may switch it from hard to soft encode, and caches the
 * chosen mode in encodeType, which later start, stop and push calls branch on. The expected order
 * is createEngine, startPush, the push methods, stopPush, then destoryEngine; the guarded calls
 * refuse to run while engineHandle is zero. In hard mode frames are converted or copied into
 * SendData items and offered to the queues, while sendH264Data and sendAACData pass buffers with
 * their real size to the same native push calls the soft path uses.
 */
package com.galmeto.pushengine;

import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;

public class PushEngine {
    private static String TAG = "PushEngine";
    /**
     * Selectors for checkSupportType, telling it which list of allowed values to test against.
     */
    private static final int SUPPORT_AUDIO_CHANNEL = 1;
    private static final int SUPPORT_AUDIO_SAMPLERATE = 2;
    private static final int SUPPORT_VIDEO_FORMAT = 3;

    /**
     * Zero means no engine; destoryEngine then returns 0 without a native call, and startPush,
     * stopPush and both push methods log and return -1.
     */
    private int engineHandle = 0;
    /**
     * Holds PUSH_DATA_SOFT_ENCODE or PUSH_DATA_HARD_ENCODE after createEngine; any value other
     * than hard takes the direct native branches.
     */
    private int encodeType = 0;

    /**
     * Set only by hardEncodeInit. Both can stay non-null when the mode falls back to soft because
     * the video encoder reported colour format 0; startPush then never starts them, since it
     * checks encodeType first.
     */
    private EncodeVideo encodeVideo = null;
    private EncodeAudio encodeAudio = null;
    /**
     * Each push replaces these, so they hold only the most recently queued item.
     */
    private SendData videoData = null;
    private SendData audioData = null;
    /**
     * Bytes of one 4:2:0 frame at the aligned size, width*height*3/2; stays 0 unless hard encode
     * setup succeeded.
     */
    private int videoBufSize = 0;
    /**
     * Capacity 10, created by hardEncodeInit; null when hard setup failed before that point.
     */
    private ArrayBlockingQueue<SendData> videoQueue = null;
    private ArrayBlockingQueue<SendData> audioQueue = null;

    /**
     * Snapshot of one frame queued for the hardware encoders: its own byte buffer, timestamp,
     * source size and byte count.
     */
    protected class SendData {
        private byte[] data;
        private long frameTime;
        private int srcHeight;
        private int srcWidth;
        private int bufSize;

        protected SendData(byte[] pData, int dataSize, int width, int height, long time) {
            // For dataSize 0 or below, data stays null while bufSize still records the given size.
            if (dataSize > 0) {
                data = new byte[dataSize];
            }

            // Copies only when a source exists and holds at least dataSize bytes; otherwise the
            // new buffer stays zero-filled, which is what pushVideoData relies on before
            // converting into it.
            if (pData != null && dataSize <= pData.length) {
                System.arraycopy(pData, 0, data, 0, dataSize);
            }

            frameTime = time;
            srcWidth = width;
            srcHeight = height;
            bufSize = dataSize;
        }

        public byte[] getData() {
            return data;
        }

        public long getFrameTime() {
            return frameTime;
        }

        public int getSrcWidth() {
            return srcWidth;
        }

        public int getSrcHeight() {
            return srcHeight;
        }

        public int getBufSize() {
            return bufSize;
        }
    }

    /**
     * Returns -1 for a null or rejected param, else the result of native_create. Checks run as
     * channel, sample rate, then video format, and the first failure skips the rest.
     */
    public int createEngine(PushParam pushParam) {
        int ret = -1;

        if (pushParam == null) {
            Log.e(TAG, "[PUSH] push param is null, please input param value!");
        } else {
            // Cached here because startPush, stopPush and the push calls branch on it. It is read
            // again after hardEncodeInit, which may downgrade it to soft encode.
            encodeType = pushParam.getEncodeType();

            boolean bValid = checkSupportType(pushParam.getAudioChannel(), SUPPORT_AUDIO_CHANNEL);
            if (bValid == false) {
                Log.e(TAG, "[PUSH] push param audio channel is not support, please input param value again!");
            } else {
                bValid = checkSupportType(pushParam.getAudioSampleRate(), SUPPORT_AUDIO_SAMPLERATE);
                if (bValid == false) {
                    Log.e(TAG, "[PUSH] push param audio sample rate is not support, please input param value again!");
                } else {
                    bValid = checkSupportType(pushParam.getVideoFormat(), SUPPORT_VIDEO_FORMAT);
                    if (bValid == false) {
                        Log.e(TAG, "[PUSH] push param video format is not support, it support NV21, please input param value again!");
                    } else {
                        // Native code is told I420 as the target unless hardEncodeInit replaces it
                        // with the encoder's colour format.
                        pushParam.setDstVideoFormat(PushParam.PUSH_VIDEO_FORMAT_I420);
                        if (pushParam.getEncodeType() == PushParam.PUSH_DATA_HARD_ENCODE) {
                            hardEncodeInit(pushParam);
                            encodeType = pushParam.getEncodeType();
                        }

                        ret = native_create(pushParam);
                        Log.e(TAG, "createEngine ret = " + ret + "       engineHandle = " + engineHandle);
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Returns 0 with no native call when no engine exists, otherwise the native result.
     */
    public int destoryEngine() {
        int ret = 0;

        if (engineHandle == 0) {
            ret = 0;
        } else {
            ret = native_destory();
            if (ret != 0) {
                Log.e(TAG, "destoryEngine ERROR ret = " + ret);
            }
        }

        return ret;
    }

    public int startPush(String pushURL) {
        int ret = -1;

        if (engineHandle == 0) {
            Log.e(TAG, "The engine is not create, please create first!!");
        } else if (pushURL == null || "".equalsIgnoreCase(pushURL)) {
            Log.e(TAG, "[PUSH] push url can not null!");
        } else {
            // Encoders start before native_startPush; their start is not checked, so ret reflects
            // only the native call.
            if (encodeType == PushParam.PUSH_DATA_HARD_ENCODE) {
                if (encodeVideo != null) {
                    encodeVideo.start();
                }

                if (encodeAudio != null) {
                    encodeAudio.start();
                }
            }

           ret = native_startPush(pushURL);
            if (ret != 0) {
                Log.e(TAG, "startPush ERROR ret = " + ret);
            }
        }

        return ret;
    }

    public int stopPush() {
        int ret = -1;

        if (engineHandle == 0) {
            Log.e(TAG, "The engine is not create, please create first!!");
        } else {
            // Encoder threads are stopped before the native push is stopped.
            if (encodeType == PushParam.PUSH_DATA_HARD_ENCODE) {
                if (encodeVideo != null) {
                    encodeVideo.stopThread();
                }

                if (encodeAudio != null) {
                    encodeAudio.stopThread();
                }
            }

            ret = native_stopPush();
            if (ret != 0) {
                Log.e(TAG, "stopPush ERROR ret = " + ret);
            }
        }

        return ret;
    }

    /**
     * In hard mode this returns 0 once the frame is offered; offer on a full queue of 10 returns
     * false without blocking and the frame is dropped.
     */
    public int pushVideoData(byte[] data, long pts) {
        int ret = 0;

        if (engineHandle == 0) {
            Log.e(TAG, "The engine is not create, please create first!!");
            ret = -1;
        } else {
            if (encodeType == PushParam.PUSH_DATA_HARD_ENCODE && encodeVideo != null) {
                // Allocates a fresh videoBufSize buffer per frame and has native code convert the
                // caller's NV21 frame into it, so the queued item owns its bytes.
                videoData = new SendData(null, videoBufSize, 0, 0, pts);
                native_convertColorFormat(videoBufSize, data, videoData.getData());
                videoQueue.offer(videoData);
            } else {
                // The soft path passes the raw frame with a size of 0, unlike sendH264Data, which
                // passes a real length.
                ret = native_pushVideoData(data, 0, pts);
                if (ret != 0) {
                    Log.e(TAG, "pushVideoData ERROR ret = " + ret);
                }
            }
        }

        return ret;
    }

    public int pushAudioData(byte[] data, int bufSize, long pts) {
        int ret = 0;

        if (engineHandle == 0) {
            Log.e(TAG, "The engine is not create, please create first!!");
            ret = -1;
        } else {
            if (encodeType == PushParam.PUSH_DATA_HARD_ENCODE && encodeAudio != null) {
                // Copies bufSize bytes so the queued item does not share the caller's array; if
                // bufSize exceeds data.length, the queued buffer is all zeros.
                audioData = new SendData(data, bufSize, 0, 0, pts);
                audioQueue.offer(audioData);
            } else {
                ret = native_pushAudioData(data, bufSize, pts);
                if (ret != 0) {
                    Log.e(TAG, "pushAudioData ERROR ret = " + ret);
                }
            }
        }

        return ret;
    }

    /**
     * Unlike the push calls, this and the setters below call native code without checking
     * engineHandle.
     */
    public int setPushMuted(boolean bMuted) {
        int ret = -1;

        ret = native_setMuted(bMuted);
        if (ret != 0) {
            Log.e(TAG, "setPushMuted ERROR ret = " + ret);
        }

        return ret;
    }

    public boolean isPushMuted() {
        boolean bMuted = false;

        bMuted = native_isMuted();

        return bMuted;
    }

    /**
     * Any value other than the three flip constants is ignored without logging.
     */
    public void setVideoFlip(int videoFlip) {
        if (videoFlip == PushParam.PUSH_VIDEO_FLIP_HORIZONTAL ||
            videoFlip == PushParam.PUSH_VIDEO_FLIP_VERTICAL ||
            videoFlip == PushParam.PUSH_VIDEO_FLIP_NONE) {
            native_setVideoFlip(videoFlip);
        }
    }

    public int setVideoRect(MRect rect) {
        int ret = -1;

        ret = native_setVideoRect(rect);
        return ret;
    }

    public int setPreviewSize(int previewWidth, int previewHeight) {
        int ret = -1;

        ret = native_setPreviewSize(previewWidth, previewHeight);
        return ret;
    }

    public int setRunBackGround(boolean bBackGround) {
        int ret = -1;

        ret = native_setRunBackGround(bBackGround);
        return ret;
    }

    public static interface OnPushMessageListener {
        void onPushMessage(int nWhat, Object info, Object obj);
    }

    private OnPushMessageListener mOnMessageListener = null;

    public final void setOnMessageListener(OnPushMessageListener l) {
        mOnMessageListener = l;
    }

    /**
     * Forwards to the listener if one is set; otherwise the message is discarded.
     */
    protected void messageProcess(int what, Object info, Object obj) {
        if (mOnMessageListener != null) {
            mOnMessageListener.onPushMessage(what, info, obj);
        }
    }

    /**
     * Falls back to soft encode on any of three failures: no MediaCodec class, an exception from
     * either encoder constructor, or colour format 0 from the video encoder.
     */
    private void hardEncodeInit(PushParam pushParam) {
        boolean bValid = true;
        int srcWidth = 0;
        int srcHeight = 0;

        try {
            Class.forName("android.media.MediaCodec");
            Log.i(TAG, "Phone supports the MediaCoded API");
        } catch (ClassNotFoundException e) {
            Log.i(TAG,"Phone does not support the MediaCodec API");
            bValid = false;
        }

        if (bValid) {
            // align width to 32 and height to 16 for the hardware encoder
            MRect pushRect = pushParam.getVideoRect();
            if (pushRect != null) {
                // Example: right 400, left 40 gives width 360; 360 % 32 = 8, so width becomes 384
                // and left moves to 16. The rect grows leftward with right fixed, and it is the
                // object pushParam holds, so the caller's rect changes too.
                srcWidth = pushRect.right - pushRect.left;
                if (srcWidth % 32 != 0) {
                    srcWidth = srcWidth + 32 - (srcWidth % 32);
                    pushRect.left = pushRect.right - srcWidth;
                }

                srcHeight = pushRect.bottom - pushRect.top;
                if (srcHeight % 16 != 0) {
                    // Example: height 270 gives 270 % 16 = 14, so it becomes 272 and top moves up
                    // by 2.
                    srcHeight = srcHeight + 16 - (srcHeight % 16);
                    pushRect.top = pushRect.bottom - srcHeight;
                }
            } else {
                // Without a rect, the rounded size is written back into pushParam before
                // native_create reads it.
                srcWidth = pushParam.getVideoWidth();
                if (srcWidth % 32 != 0) {
                    srcWidth = srcWidth + 32 - (srcWidth % 32);
                    pushParam.setVideoWidth(srcWidth);
                }

                srcHeight = pushParam.getVideoHeight();
                if (srcHeight % 16 != 0) {
                    srcHeight = srcHeight + 16 - (srcHeight % 16);
                    pushParam.setVideoHeight(srcHeight);
                }
            }

            try {
                encodeVideo = new EncodeVideo(this, pushParam, srcWidth, srcHeight);
                encodeAudio = new EncodeAudio(this, pushParam);
            } catch (Exception e) {
                bValid = false;
            }

            if (!bValid) {
                pushParam.setEncodeType(PushParam.PUSH_DATA_SOFT_ENCODE);
            } else {
                // For 384x272 this is 384*272*3/2 = 156672 bytes.
                videoBufSize = srcWidth * srcHeight * 3 / 2;
                videoQueue = new ArrayBlockingQueue<SendData>(10);
                audioQueue = new ArrayBlockingQueue<SendData>(10);

                int dstColorFormat = encodeVideo.getColorFormat();
                if (dstColorFormat != 0) {
                    pushParam.setDstVideoFormat(dstColorFormat);
                } else {
                    Log.e(TAG, "hard encode video color is not support, using soft encode !");
                    pushParam.setEncodeType(PushParam.PUSH_DATA_SOFT_ENCODE);
                }
            }
        } else {
            pushParam.setEncodeType(PushParam.PUSH_DATA_SOFT_ENCODE);
        }
    }

    /**
     * Returns false for an unknown selector as well as for unlisted values.
     */
    private boolean checkSupportType(int value, int type) {
        boolean bSupport = false;

        switch (type) {
            case SUPPORT_AUDIO_CHANNEL:
                if (value == PushParam.PUSH_AUDIO_CHANNLE_MONO || value == PushParam.PUSH_AUDIO_CHANNEL_STEREO) {
                    bSupport = true;
                } else {
                    bSupport =  false;
                }
            break;

            case SUPPORT_AUDIO_SAMPLERATE:
                if (value == PushParam.PUSH_AUDIO_SAMPLERATE_8000 ||
                        value == PushParam.PUSH_AUDIO_SAMPLERATE_11025 ||
                        value == PushParam.PUSH_AUDIO_SAMPLERATE_12000 ||
                        value == PushParam.PUSH_AUDIO_SAMPLERATE_16000 ||
                        value == PushParam.PUSH_AUDIO_SAMPLERATE_22050 ||
                        value == PushParam.PUSH_AUDIO_SAMPLERATE_24000 ||
                        value == PushParam.PUSH_AUDIO_SAMPLERATE_32000 ||
                        value == PushParam.PUSH_AUDIO_SAMPLERATE_36000 ||
                        value == PushParam.PUSH_AUDIO_SAMPLERATE_44100 ||
                        value == PushParam.PUSH_AUDIO_SAMPLERATE_48000) {
                    bSupport = true;
                } else {
                    bSupport =  false;
                }
            break;

            case SUPPORT_VIDEO_FORMAT:
                if (value == PushParam.PUSH_VIDEO_FORMAT_NV21) {
                    bSupport = true;
                } else {
                    bSupport =  false;
                }
            break;

            default:
            break;
        }

        return bSupport;
    }

    /**
     * Null unless hardEncodeInit got past encoder construction.
     */
    protected ArrayBlockingQueue<SendData> getVideoQueue() {
        return videoQueue;
    }

    protected ArrayBlockingQueue<SendData> getAudioQueue() {
        return audioQueue;
    }

    /**
     * Passes a buffer with its real length to the native video push used by the soft path; returns
     * the native result without logging.
     */
    protected int sendH264Data(byte[] data, int dataSize, long pts) {
        int ret = 0;

        ret = native_pushVideoData(data, dataSize, pts);
        return ret;
    }

    protected int sendAACData(byte[] data, int dataSize, long pts) {
        int ret = 0;

        ret = native_pushAudioData(data, dataSize, pts);
        return ret;
    }

    private native int native_create(PushParam pushParam);
    private native int native_destory();
    private native int native_startPush(String pushURL);
    private native int native_stopPush();
    private native int native_pushVideoData(byte[] data, int dataSize, long pts);
    private native int native_pushAudioData(byte[] data, int dataSize, long pts);
    private native int native_setMuted(boolean bMuted);
    private native boolean native_isMuted();
    private native int native_setVideoFlip(int videoFlip);
    private native int native_convertColorFormat(int bufSize, byte[] srcData, byte[] dstData);
    private native int native_setVideoRect(MRect rect);
    private native int native_setPreviewSize(int previewWidth, int previewHeight);
    private native int native_setRunBackGround(boolean bBackGround);
}
