/*
 * Encodes PCM frames to AAC-LC with a hardware MediaCodec on its own thread. run takes frames from
 * the PushEngine audio queue, and encodeAudio queues each one and drains every ready output. Each
 * output gets a 7-byte ADTS header before sendAACData. Frame times from the queue wait in a FIFO
 * and are paired in order with output packets. The codec is started and released inside run, so
 * one object serves one run, and stopThread ends the loop.
 */
package com.galmeto.pushengine;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.LinkedList;

public class EncodeAudio extends Thread{

	private static String TAG = "EncodeAudio";
	private PushEngine pushEngine;
	private volatile boolean startThread = true;  //开启编码线程的标识
	private MediaCodec mediaCodec;
	private PushEngine.SendData audioData = null;
	private byte[] aacData = null;
	
	String mimeType = "audio/mp4a-latm";
    //设置A D T S 头的参数
    private  int samplingRateKey;
    private   int channel;
    /**
     * Frame times of queued inputs, oldest first. Only the encoder thread touches this list, and
     * an output packet that finds it empty is sent with time 0.
     */
    private LinkedList<Long> timeDatas = new LinkedList<Long>();
    
	/**
	 * Throws when no encoder is listed for the AAC MIME type. The listed codecs are only checked
	 * for presence; createEncoderByType picks the one used. Configure errors propagate to the
	 * caller.
	 */
	protected EncodeAudio(PushEngine pushEngine, PushParam audioParam) throws Exception {
			super();
			this.pushEngine = pushEngine;
			aacData = new byte[8192];  //指定A C C 打包数据包长度

			samplingRateKey = determineSamplingRateKey(audioParam.getAudioSampleRate());
			channel = audioParam.getAudioChannel();
			CodecManager.Codec[] codecs = CodecManager.findEncodersForMimeType(mimeType);
			boolean hasCodec = false;
			if (codecs == null || codecs.length <= 0) {
				Log.e(TAG, "The Hard audio encode is not support!");
				throw new Exception();
			} else {
					mediaCodec = MediaCodec.createEncoderByType(mimeType);
					MediaFormat mediaFormat = new MediaFormat();
					mediaFormat.setString(MediaFormat.KEY_MIME, mimeType);
					mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, audioParam.getAudioChannel());
					mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, audioParam.getAudioSampleRate());
					mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, audioParam.getAudioBitRate());
					mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
					// Each PCM frame must fit the input buffer; a larger one makes put throw, and
					// encodeAudio logs the error and drops the frame.
					mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE,8192);
					mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
					hasCodec = true;
					Log.i(TAG, "Audio MediaCodec create success!! Code name = "+",  "+ "Channel = "+ audioParam.getAudioChannel() +",  "+
							"SampleRate = "+ audioParam.getAudioSampleRate()+",  "+ "mimeType = "+ mimeType) ;
					if (hasCodec)
						return;
			}
			if(!hasCodec){
				Log.e(TAG, "The Hard audio encode is not support!");
				throw new Exception();
			}
	}

    /**
     * The empty item wakes a blocked take; run skips it because its size is 0. The flag is
     * cleared first, so the loop exits once take returns.
     */
    public void stopThread(){
    	startThread = false;
    	PushEngine.SendData data = pushEngine.new SendData(null, 0, 0,0 ,0);
    	pushEngine.getAudioQueue().offer(data);   //放一个空数据进去，唤醒阻塞在队列上的编码线程
    }

	@Override
	public void run() {
		Log.i(TAG, "----------------------------MediaCodec Encode audio Start--------------------------");
		if(mediaCodec == null || pushEngine == null) return;
		mediaCodec.start();
		// 循环编码，直到线程被停止
		while (startThread) {
			// An interrupted take leaves audioData null, since it is reset each pass, so that pass
			// is skipped and the loop keeps running while the flag is set.
			try {
				//读取音频数据
				audioData = pushEngine.getAudioQueue().take();
			} catch (InterruptedException e) {
				Log.e(TAG, "MediaCodec get audio data ERROR!!!");
				e.printStackTrace();
			}
			// 调用编码
			if (null != audioData && audioData.getBufSize() > 0) {
				timeDatas.addLast(audioData.getFrameTime());
				encodeAudio(audioData.getData());
			}
			audioData = null;
		}
		mediaCodec.stop();
		mediaCodec.release();
		Log.i(TAG, "----------------------------MediaCodec Encode audio Stop---------------------------");
	}

	/**
	 * 音频aac编码
	 * @param inputData PCM数据
	 * @return 始终为0
	 */
	@SuppressWarnings("deprecation")
	public int encodeAudio(byte[] inputData) {
		// Both timeouts are 0, so nothing waits. With no free input buffer the frame is not
		// queued, and the drain stops at the first negative index, including codec info codes. The
		// input is given time 0; the packet time comes from timeDatas instead.
		try {
			ByteBuffer[] inputBuffers1 = mediaCodec.getInputBuffers();
			ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
			int inputBufferIndex = mediaCodec.dequeueInputBuffer(0);
			if (inputBufferIndex >= 0) {
				ByteBuffer inputBuffer = inputBuffers1[inputBufferIndex];
				inputBuffer.clear();
				inputBuffer.put(inputData);
				mediaCodec.queueInputBuffer(inputBufferIndex, 0, inputData.length, 0, 0);
			}
			MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
			int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
			while (outputBufferIndex >= 0) {	
				int outBitsSize = bufferInfo.size;
				// For example, a 300-byte AAC frame becomes a 307-byte packet, with the header in
				// bytes 0 to 6 and the payload copied from byte 7.
				int outPacketSize = outBitsSize + 7;
				ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];  //拿到输出Buffer
				outputBuffer.position(bufferInfo.offset);
				outputBuffer.limit(bufferInfo.offset +outBitsSize);
				byte[] outData = new byte[outPacketSize];
				addADTStoPacket(outData, outPacketSize);//添加ADTS
				outputBuffer.get(outData,7 , outBitsSize);//将编码得到的AAC数据 取出到byte[]中
				outputBuffer.position(bufferInfo.offset);
				outputBuffer.clear();
				
				// outData already holds a copy, so the codec buffer can be returned before
				// sending.
				mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
				outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);//再次获取数据，如果没有数据输出则outputBufferIndex<0 循环结束
				Log.e(TAG, "----------------------AUDIO ENCDOE pos = "+ outData.length);
				if(outData.length >0){
					long ts = 0;
					if(timeDatas.size() > 0)
						ts = timeDatas.removeFirst();
					pushEngine.sendAACData(outData,outData.length,ts);
				}		
			}
			
		} catch (Exception e) {
			Log.e(TAG, "MediaCodec encode audio data ERROR!!!");
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 添加ADTS头
	 * @param packet
	 * @param packetLen
	 */
	private void addADTStoPacket(byte[] packet, int packetLen) {
	        // The 13-bit frame length packetLen spans bytes 3 to 5. For 307: byte 3 gets 307>>11 =
	        // 0 in its low bits, byte 4 gets 307>>3 = 38, and byte 5 gets (307&7)<<5 = 96 plus
	        // 0x1F = 127.
	        int profile = 2; // AAC LC
	        int freqIdx = samplingRateKey;
	        // The channel count is split as well: its bit 2 goes to byte 2 and its low two bits go
	        // to the top of byte 3.
	        int chanCfg = channel;
	        packet[0] = (byte) 0xFF;
	        packet[1] = (byte) 0xF9;
	        packet[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
	        packet[3] = (byte) (((chanCfg & 3) << 6) + (packetLen >> 11));
	        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
	        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
	        packet[6] = (byte) 0xFC;
	}
	
	private int determineSamplingRateKey(int mSampleRate) {
		// Maps the sample rate to the ADTS frequency index, for example 48000 to 3. A rate not
		// listed falls back to 4, the same as 44100.
		int keyValue = 4;
		switch (mSampleRate) {
		case 8000:
			keyValue = 11;
			break;
		case 16000:
			keyValue = 8;
			break;
		case 22050:
			keyValue = 7;
			break;
		case 24000:
			keyValue = 6;
			break;
		case 32000:
			keyValue = 5;
			break;
		case 64000:
			keyValue = 2;
			break;
		case 88200:
			keyValue = 1;
			break;
		case 96000:
			keyValue = 0;
			break;
		case 11025:
			keyValue = 10;
			break;
		case 12000:
			keyValue = 9;
			break;
		case 7350:
			keyValue = 12;
			break;
		case 48000:
			keyValue = 3;
			break;
		case 44100:
			keyValue = 4;
			break;
		}
		return keyValue;
	}
	
}
