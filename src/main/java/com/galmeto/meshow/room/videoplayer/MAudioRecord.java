/*
 * Captures microphone PCM on its own thread and passes each filled buffer to a push engine with a
 * wall-clock timestamp, while deriving a smoothed 0–100 loudness level for an optional listener.
 * The constructor opens the recorder and records the new object as the static instance, and
 * start() then runs the capture loop until stopThread() clears its flag. suspendThread() and
 * resumeThread() toggle a flag that the loop waits on under the object's monitor, and
 * checkAudioPermission() does a one-off read to test whether capture yields data.
 */
package com.galmeto.meshow.room.videoplayer;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.util.Log;

import com.galmeto.pushengine.PushEngine;

public class MAudioRecord extends Thread {
    private static String TAG = "MAudioRecord";
    private AudioRecord audioRecord;
    private int mSampleRate = 44100;
    private int mChannel = AudioFormat.CHANNEL_IN_STEREO;
    private int mSampBit = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Multiplier on the platform's minimum buffer size, so the recorder gets ten times the minimum
     * as its internal buffer.
     */
    private int nKMallocTimes = 10;
    /**
     * Bytes requested per read: at 16-bit stereo this is 8192 / 4 = 2048 frames, about 46 ms at
     * 44100 Hz.
     */
    private int nInputAACSize = 8192;
    private int mMinBufSize = 0;
    protected byte[] recordData;
    private boolean startRecord = false;
    private boolean theadSuspend = false;
    private PushEngine pushEngine = null;
    /**
     * Smoothed loudness from 0 to 100, kept across buffers so each new reading is averaged with
     * the previous one.
     */
    private int mSpectrumVolume = 0;
    private AudioInterface audioInterface = null;
    private static MAudioRecord instance = null;

    public interface AudioInterface {
        public void volumeChange(int volume);
    }

    public MAudioRecord(final PushEngine pushEngine) {
        mMinBufSize = AudioRecord.getMinBufferSize(mSampleRate, mChannel,
                mSampBit);
        // The recorder is opened only when an engine is supplied; with a null engine, audioRecord
        // stays null.
        if (pushEngine != null) {
            audioRecord = new AudioRecord(AudioSource.MIC, mSampleRate,
                    mChannel, mSampBit, mMinBufSize * nKMallocTimes);
        }
        startRecord = true;
        recordData = new byte[nInputAACSize];
        this.pushEngine = pushEngine;
        // Each construction replaces the static instance, so getInstance() returns the most
        // recently built recorder.
        instance = this;
    }

    public PushEngine getPushEngine() {
        return pushEngine;
    }

    public void setPushEngine(PushEngine pushEngine) {
        this.pushEngine = pushEngine;
    }

    public void stopThread() {
        synchronized (this) {
            startRecord = false;
            this.theadSuspend = false;
            // Wakes the recorder thread if it is suspended, so it leaves the loop and releases
            // the microphone.
            notify();
        }
    }

    public void suspendThread() {
        // Set without taking the lock, so the loop sees it only at the top of its next pass and a
        // read already under way still finishes before the thread waits.
        theadSuspend = true;
    }

    public void resumeThread() {
        synchronized (this) {
            theadSuspend = false;
            notify();
        }
    }

    public boolean checkAudioPermission() {
        // Starts, reads one buffer and stops again, leaving the recorder in the stopped state that
        // run() needs; the result is true only if that read returned bytes.
        if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            audioRecord.startRecording();
            int len = audioRecord.read(recordData, 0, nInputAACSize);
            audioRecord.stop();
            if (len > 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void run() {
        try {
            int status = audioRecord.getRecordingState();
            Log.e("start", "start audio record state = " + status);
            // Capture begins only from the stopped state; any other state is logged and the thread
            // ends without reading.
            if (status == AudioRecord.RECORDSTATE_STOPPED) {
                audioRecord.startRecording();
                Log.e(TAG,
                        "----------------------------AudioRecord is start------------------------------------");
                while (startRecord) {
                    synchronized (this) {
                        // A loop rather than a single check, so the thread waits again if woken
                        // while still suspended; resumeThread() and stopThread() both clear the
                        // flag before notifying.
                        while (theadSuspend) {
                            wait();
                        }
                    }

                    int length = audioRecord.read(recordData, 0, nInputAACSize);
                    if (length > 0 && pushEngine != null) {

                        Log.e("thread",
                                "-------------------------------run length = "
                                        + length);
                        // Only the length bytes actually read are pushed, stamped with the current
                        // time in milliseconds.
                        pushEngine.pushAudioData(
                                recordData, length,
                                System.currentTimeMillis());
                        getVolume(recordData, length);
                    }
                }
                // Once the loop ends, the recorder is stopped and released and the buffer is
                // dropped, so this object cannot record again.
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
                recordData = null;
                Log.e(TAG,
                        "----------------------------AudioRecord is stop------------------------------------");
            } else {
                Log.e(TAG,
                        "AudioRecord initialized is Error!!");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getVolume(byte[] recordData, int length) {

        int nReadSize = length;
        int spectrumVolume = 0;
        // Bytes per sample for 16-bit PCM: 16 >> 3 = 2.
        int nPCMEachBytes = 16 >> 3; // 音频采样精度
        int nPCMTotalSize = nReadSize / nPCMEachBytes;
        short sample = 0;

        // 每隔4个采样取一次，求最大振幅
        for (int i = 0; i < nPCMTotalSize; i += 4) {
            // Builds a little-endian 16-bit sample from a byte pair at byte offset 2*i; because
            // stereo is interleaved, stepping i by 4 reads the first channel of every second
            // frame.
            sample = (short) ((recordData[nPCMEachBytes * i] & 0xFF) | (recordData[nPCMEachBytes
                    * i + 1] << 8));

            if (sample < 0) {
                sample = (short) (-sample);
            }

            if (spectrumVolume < sample) {
                spectrumVolume = sample;
            }

        }
        // Scales the peak, at most 32767, to 0–100: a peak of 16384 gives 16384*100 >> 15 = 50,
        // and averaging with a previous 30 gives (50 + 30) >> 1 = 40.
        spectrumVolume = spectrumVolume * 100 >> 15;
        mSpectrumVolume = (spectrumVolume + mSpectrumVolume) >> 1;
        mSpectrumVolume = Math.max(0, mSpectrumVolume);
        mSpectrumVolume = Math.min(100, mSpectrumVolume);

        // Runs on the recording thread once per buffer read.
        if (audioInterface != null)
            audioInterface.volumeChange(mSpectrumVolume);

    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getChannel() {
        return mChannel;
    }

    public static MAudioRecord getInstance() {
        return instance;
    }

    public AudioInterface getAudioInterface() {
        return audioInterface;
    }

    public void setAudioInterface(AudioInterface audioInterface) {
        this.audioInterface = audioInterface;
    }
}
