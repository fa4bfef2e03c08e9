/*
 * Encodes raw frames to H.264 with a hardware MediaCodec on its own thread. The constructor tries
 * the listed encoders and their color formats in order until one configures. run then takes frames
 * from the PushEngine video queue, and encodeVideo queues each with a timestamp from its frame
 * count and sends every ready output through sendH264Data. Capture times wait in a FIFO and are
 * paired in order with outputs. stopThread ends the loop, and run releases the codec.
 */
package com.galmeto.pushengine;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.LinkedList;

public class EncodeVideo extends Thread {

	private static String TAG = "Hard EncodeVideo";
	private PushEngine pushEngine;
	private volatile boolean startThread = true;
	private MediaCodec mediaCodec;
	private PushEngine.SendData videoData = null;
	byte[] m_info = null;
	private int frameRate = 0;
	/**
	 * The color format the constructor accepted, read by getColorFormat.
	 */
	private int colorFormat = 0;
	private String mimeType = "video/avc";
	/**
	 * Capture times of queued frames, oldest first. Only the encoder thread touches this list, and
	 * 0 is sent when it is empty.
	 */
	private LinkedList<Long> timeDatas = new LinkedList<Long>();

	protected EncodeVideo(PushEngine pushEngine, PushParam videoParam, int width, int height) throws Exception {
		super();
		frameRate = videoParam.getVideoFrameRate();
		this.pushEngine = pushEngine;
		CodecManager.Codec[] codecs = CodecManager.findEncodersForMimeType(mimeType);
		boolean hasCodec = false;
		if (codecs == null || codecs.length <= 0) {
			Log.e(TAG, "The Hard video encode is not support!");
			throw new Exception();
		} else {
			// Returns on the first encoder and color format pair that configures. A failed pair is
			// logged and the next one is tried; when none work, the constructor throws.
			for (int i = 0; i < codecs.length; i++) {
				for (int j = 0; j < codecs[i].formats.length && !hasCodec; j++) {
					try {
						this.colorFormat = codecs[i].formats[j];
						mediaCodec = MediaCodec.createByCodecName(codecs[i].name);
						MediaFormat mediaFormat = MediaFormat.createVideoFormat(mimeType, width, height);
						mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, videoParam.getVideoBitRate());
						mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, videoParam.getVideoFrameRate());
						mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
						// Requests a key frame every second.
						mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
						mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
						Log.i(TAG, "Video MediaCodec create success!! Code name = " + codecs[i].name + ",  "
								+ "bitRate = " + videoParam.getVideoBitRate() + ",  " + "frameRate = "
								+ videoParam.getVideoFrameRate() + ",  " + "width = " + width + ",  " + "height = "
								+ height + ",  " + "colorFormat = " + colorFormat + ",  " + "mimeType = " + mimeType
								+ ",  " + "CPU type = " + CodecManager.getCpuName());
						hasCodec = true;
						if (hasCodec)
							return;
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "Hard Video Encoder " + codecs[i].name + " cannot be used with color format = "
								+ codecs[i].formats[j] + ", find next!");
					}
				}
			}
			if (!hasCodec) {
				Log.e(TAG, "The Hard video encode is not support!");
				throw new Exception();
			}
		}
	}

	/**
	 * 根据标识停止线程的执行
	 */
	public void stopThread() {
		// The flag is cleared before the empty item is offered. When take returns that item, run
		// skips it because its size is zero, and the loop ends.
		startThread = false;
		PushEngine.SendData data = pushEngine.new SendData(null, 0, 0, 0, 0);
		pushEngine.getVideoQueue().offer(data); // 放一个空数据进去，唤醒阻塞在队列上的编码线程
	}

	@Override
	public void run() {
		Log.i(TAG, "----------------------------MediaCodec Encode Video Start--------------------------");
		if (mediaCodec == null || pushEngine == null)
			return;
		mediaCodec.start();
		// Counts only the frames handed to encodeVideo, and drives their presentation times; the
		// capture times in timeDatas are kept separately.
		int testIndex = 0;
		// 循环编码，直到线程被停止
		while (startThread) {
			// An interrupted take leaves videoData null, since it is reset each pass, so that pass
			// encodes nothing.
			try {
				// 读取视频数据
				videoData = pushEngine.getVideoQueue().take();

			} catch (InterruptedException e) {
				Log.e(TAG, "MediaCodec get data ERROR!!!");
				e.printStackTrace();
			}
			// 调用编码
			if (null != videoData && videoData.getBufSize() > 0) {
				timeDatas.addLast(videoData.getFrameTime());
				encodeVideo(videoData.getData(), testIndex);
				testIndex++;
			}
			videoData = null;
		}
		mediaCodec.stop();
		mediaCodec.release();
		Log.i(TAG, "----------------------------MediaCodec Encode Video Stop---------------------------");
	}

	/**
	 * 视频h264编码
	 * 
	 * @param inputData 原始帧数据
	 * @param index 帧序号
	 * @return 始终为0
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public int encodeVideo(byte[] inputData, int index) {
		byte[] outData;
		// Timeouts of 0 mean nothing waits. Without a free input buffer the frame is not queued,
		// and the drain ends at the first negative index.
		try {
			ByteBuffer[] inputBuffers1 = mediaCodec.getInputBuffers();
			ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
			int inputBufferIndex = mediaCodec.dequeueInputBuffer(0);
			if (inputBufferIndex >= 0) {
				ByteBuffer inputBuffer = inputBuffers1[inputBufferIndex];
				inputBuffer.clear();
				inputBuffer.put(inputData);
				mediaCodec.queueInputBuffer(inputBufferIndex, 0, inputData.length, computePresentationTime(index), 0);
			}
			MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
			int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
			// 如果outputBufferIndex 大于等于0 表示有数据输出，小于0 则表示没有数据，循环结束
			while (outputBufferIndex >= 0) {
				// Each output buffer is copied into a new array before release, so the send works
				// on its own copy.
				ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
				outData = new byte[bufferInfo.size];
				outputBuffer.get(outData);
				mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
				outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
				Log.e(TAG, "----------------------VIDEO ENCDOE  outData.length =" + outData.length
						+ "   outputBufferIndex = " + outputBufferIndex);
				if (outData.length > 0) {
					long ts = timeDatas.size() > 0 ? timeDatas.removeFirst() : 0L;
					pushEngine.sendH264Data(outData, outData.length, ts);
				}
			}
		} catch (Throwable t) {
			Log.e(TAG, "MediaCodec encode video data ERROR!!!");
			t.printStackTrace();
		}
		return 0;
	}

	/**
	 * 
	 * Generates the presentation time for frame N, in microseconds.
	 */
	private long computePresentationTime(int frameIndex) {
		// At 25 fps, frame 3 gives 132 + 3*1000000/25 = 120132 microseconds. frameRate must be
		// non-zero, or the division throws.
		return 132 + frameIndex * 1000000L / frameRate;
	}

	public int getColorFormat() {
		// Maps the accepted color format to one of two codes by the groups below; any other format
		// gives 0.
		int res = 0;
		// 19/20: 平面YUV420 (I420)
		if (colorFormat == 19 || colorFormat == 20){
			res = 1342179345;
		// 21/39/2130706688: 半平面YUV420 (NV12)
		}else if(colorFormat == 21
				|| colorFormat == 39
				|| colorFormat == 2130706688){
			res = 1879048195;
		}
		return res;
	}

	@SuppressWarnings("unused")
	private void getOutputFormat() {
		MediaFormat format = mediaCodec.getOutputFormat();
		Log.e(TAG, "MediaCodec MediaFormat width = " + format.getInteger(MediaFormat.KEY_WIDTH) + ", "
				+ " heigth = " + format.getInteger(MediaFormat.KEY_HEIGHT) + ", " + " color-format = "
				+ format.getInteger(MediaFormat.KEY_COLOR_FORMAT) + ", " + " slice-height = "
				+ format.getInteger(MediaFormat.KEY_SLICE_HEIGHT) + ", " + " mime = "
				+ format.getInteger(MediaFormat.KEY_MIME) + ", " + " stride = "
				+ format.getInteger(MediaFormat.KEY_STRIDE));

	}

}
