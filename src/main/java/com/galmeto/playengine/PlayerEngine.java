/*
 * Plays one network stream through LibVLC, either audio only or with video, and reports progress
 * to a single OnPlayMessageListener. Calls go in this order: createEngine, then attachSurface in
 * video mode, startPlay, stopPlay, and finally destoryEngine. LibVLC events arrive on MyHandler,
 * which turns their codes into the MEDIA_ constants. setSurfaceLayout computes a scaled size and
 * posts it through the same handler. The stored parameters are set by createEngine and cleared by
 * stopPlay, and startPlay, attachSurface and the surface callbacks all read them.
 */
package com.galmeto.playengine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import java.lang.ref.WeakReference;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcUtil;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaList;
import org.videolan.libvlc.NativeCrashHandler;

public class PlayerEngine implements IVideoPlayer{
	
	private final String TAG = "PlayerEngine";
	private EventHandler mEventHandler;
	private LibVLC libvlc;
	/**
	 * Bound to the Looper of the thread that constructs the engine, so listener callbacks run on
	 * that thread.
	 */
	private Handler mHandler = new MyHandler(this);
	/**
	 * This is the Message what value used for size changes; MyHandler reads every other what as a
	 * LibVLC event Bundle.
	 */
	private final static int VideoSizeChanged = -1;
	
	private PlayParameters parameters;
	
	public static final int PLAYMODE_AUDIO = 1;    //只进行音频播放
	public static final int PLAYMODE_VIDEO = 2 ;   //音频和视频都播放

	/**
	 * 内部状态码
	 */
	public static final int MEDIA_CONNECT_ERROR = 1;		//链接服务器失败
	public static final int MEDIA_END_REACHED   = 2; 		//服务器停止获取数据
	public static final int MEDIA_SURFACESIZE_CHANGE   = 3;//视频尺寸改变
	public static final int MEDIA_PLAYER_PLAYING = 4;//播放器开始数据接收
	public static final int MEDIA_BUFFER_LOADING = 5;//数据缓存中
	
	
    /**
     * A null argument leaves the engine untouched. Any exception during setup is only logged.
     * parameters is assigned last, after init and handler registration, so a failed setup leaves
     * startPlay a no-op.
     */
    public void createEngine(PlayParameters initParam){
    	if(initParam == null )
    		return;
    	  try {
              libvlc = new LibVLC();
              mEventHandler= libvlc.getEventHandler();
              libvlc.setHardwareAcceleration(0);
              libvlc.setSubtitlesEncoding("");
              libvlc.setAout(2);
              libvlc.setTimeStretching(false);
              libvlc.setVerboseMode(true);

              libvlc.eventVideoPlayerActivityCreated(true);

              libvlc.setFrameSkip(false);
              libvlc.setDeblocking(1);
             
              libvlc.setNetworkCaching(0);
              libvlc.setHttpReconnect(true);
              NativeCrashHandler.getInstance().setOnNativeCrashListener(nativecrashListener);
              if (LibVlcUtil.isGingerbreadOrLater()){
                  libvlc.setVout(2);
              }else{
                  libvlc.setVout(0);
              }
              libvlc.init(initParam.getContext());
              mEventHandler.addHandler(mHandler);
              parameters = initParam;
          }catch (Exception e) {
         	 Log.e(TAG, e.toString()+ "Error creating player!");
          }
    }
    
    /**
     * Does nothing until createEngine has stored parameters, and does nothing again after stopPlay
     * clears them.
     */
    public void startPlay(){
    	if(parameters != null){
            final boolean retval;
            if(parameters.getPlayMode() == PLAYMODE_AUDIO)
            	retval = true;
            else
            	retval = false;

            // The list is cleared first, so after the add it holds only this stream and
            // index_saved_position is 0. The add flag is true only in audio mode.
            final MediaList list = libvlc.getMediaList();
            list.clear();
            list.add(new Media(libvlc, LibVLC.PathToURI(parameters.getRtmpURL())), retval);
            int index_saved_position = list.size() - 1;
            libvlc.playIndex(index_saved_position);
    		Log.i(TAG, "Start PlayerEngine is success!!");
    	}
    }

    /**
     * Stops playback, and in video mode detaches the surface, only if LibVLC reports playing.
     * parameters is cleared either way, so startPlay needs a new createEngine.
     */
    public void stopPlay(){
    	boolean bplaying = libvlc.isPlaying();
    	if (bplaying) {
            libvlc.stop();
    		if(parameters.getPlayMode() == PLAYMODE_VIDEO){
    			libvlc.detachSurface();
    		}
        }
    	parameters = null;
		Log.i(TAG, "Stop PlayerEngine is success!!");
    }
    
    /**
     * Removes the event handler first so no events reach the listener during teardown, then
     * releases LibVLC step by step and nulls it. parameters is left as it is.
     */
    public void destoryEngine(){
    	if (mEventHandler != null)
			mEventHandler.removeHandler(mHandler);
		if (libvlc!=null) {
	        libvlc.stop();
	        libvlc.detachSurface();
        	libvlc.closeAout();
        	MediaList list = libvlc.getMediaList();
        	list.clear();
        	libvlc.destroy();
        	libvlc = null; 
		}
    }
    
    /**
     * Acts only in video mode, and passes this engine as the IVideoPlayer argument to LibVLC.
     */
    public void attachSurface(Surface surface){
    	 if (libvlc!=null && parameters.getPlayMode() == PLAYMODE_VIDEO) {
   	         libvlc.attachSurface(surface, this);
		}
    }
    
	public void detachSurface() {
       if (libvlc!=null) {
              libvlc.detachSurface();
       }
	}
	
	private NativeCrashHandler.OnNativeCrashListener nativecrashListener = new NativeCrashHandler.OnNativeCrashListener() {
        @Override
        public void onNativeCrash() {
            Log.e(TAG, "nativecrash");
        }
    };
    
    /**
     * Holds the engine weakly so pending messages do not keep it alive. Size messages carry a
     * SizeData in obj. All other messages carry a Bundle whose event code picks the MEDIA_
     * constant, and codes not listed are ignored.
     */
    private static class MyHandler extends Handler {
  		private WeakReference<PlayerEngine> mOwner;

  		public MyHandler(PlayerEngine owner) {
  			mOwner = new WeakReference<PlayerEngine>(owner);
  		}

  		@Override
  		public void handleMessage(Message msg) {
  			PlayerEngine player = mOwner.get();
  	
  			if (msg.what == VideoSizeChanged) {
     				Log.e("VideoSizeChanged","size change VideoSizeChanged");
  				if (player.mOnMessageListener != null) {
    					Log.e("VideoSizeChanged","size change success");
  					player.mOnMessageListener.onPlayMessage(MEDIA_SURFACESIZE_CHANGE, msg.obj, null);
  				}

  			}else {
  				Bundle b = msg.getData();
  				switch (b.getInt("event")) {
  				case 260: // 开始播放
  					if (player.mOnMessageListener != null){
  						player.mOnMessageListener.onPlayMessage(MEDIA_PLAYER_PLAYING, null, null);
  					}
  					break;
  				case 266: // 播放出错
  					if (player.mOnMessageListener != null){
  						player.mOnMessageListener.onPlayMessage(MEDIA_CONNECT_ERROR, null, null);
  					}
  					break;
  				case 259: // 缓冲中
  					if (player.mOnMessageListener != null){
  						// For event 259 the Bundle's data float is passed on as the listener's
  						// obj.
  						float buff = b.getFloat("data");
  						player.mOnMessageListener.onPlayMessage(MEDIA_BUFFER_LOADING, buff, null);
  					}
  					break;
  				case 265: // 播放结束
  					if (player.mOnMessageListener != null){
  						player.mOnMessageListener.onPlayMessage(MEDIA_END_REACHED, null, null);
  					}
  					break;
  				}
  			}
  		}
  	
  	}

   public void setSurfaceSize(int width, int height, int visible_width,  
               int visible_height, int sar_num, int sar_den) {
   	
   }
   
   /**
    * msg is one of the MEDIA_ constants. obj is a SizeData for size changes, a Float for buffering
    * and null otherwise. obj2 is always null.
    */
   public static interface OnPlayMessageListener {
		void onPlayMessage(int msg,  Object obj , Object obj2);
	}

	private OnPlayMessageListener mOnMessageListener = null;

	public final void setOnMessageListener(OnPlayMessageListener listener) {
		mOnMessageListener = listener;
	}
	
	/**
	 * Sent to the listener with MEDIA_SURFACESIZE_CHANGE: the decoded video size, plus that size
	 * scaled to fit the surface.
	 */
	public class SizeData{
		public int visibleWidth;
		public int visibleHeight;
		public int videoWidth;
		public int videoHeight;
	}
	
    /**
     * Scales the full video size by the smaller of the two surface-to-visible ratios so it fits
     * the surface view size from PlayParameters. Example: with a 1280x720 surface and a 640x480
     * visible and video size, the ratios are 2.0 and 1.5, so 1.5 wins. ceil(480*1.5+0.5) gives 721
     * high and ceil(960.5) gives 961 wide.
     */
    @Override
    public void setSurfaceLayout(int width, int height, int visible_width, int visible_height,int sar_num, int sar_den) {
    	int surfaceWidth = parameters.getSurfaceViewWidth();
    	int surfaceHeight = parameters.getSurfaceViewHeight();
    	
    	SizeData data = new SizeData();
 		data.videoHeight = height;
 		data.videoWidth = width;
 		double fscalex = (double)surfaceWidth/visible_width;
 		double fscaleY = (double)surfaceHeight/visible_height;
 		if(fscalex > fscaleY){
 			data.visibleHeight = (int)Math.ceil(height * fscaleY +0.5);
 			data.visibleWidth = (int)Math.ceil(width * fscaleY +0.5);
 		}else{
 			data.visibleHeight = (int)Math.ceil(height * fscalex +0.5);
 			data.visibleWidth = (int)Math.ceil(width * fscalex +0.5);
 		}
 		
 		Message msg = new Message();
 		msg.what = VideoSizeChanged;
 		msg.obj = data;
 		
 		// Dropping any pending size message first means only the latest layout reaches the
 		// listener.
 		mHandler.removeMessages(VideoSizeChanged);
 		mHandler.sendMessage(msg);
 		
    	Log.e(TAG,"size change width = " +width+" height = "+height +"  visible_width="+visible_width+ " visible_height="+visible_height +"  surfaceHeight="+surfaceHeight +"  surfaceWidth="+surfaceWidth);
		Log.e(TAG,"size change setSurfaceLayout");
	}

    @Override
    public void eventHardwareAccelerationError() {

    }

	/**
	 * Sizes the surface only before ICS. There, a null surface gives -1 and a zero width or height
	 * gives 0. Otherwise the holder from PlayParameters gets the format when hal is non-zero, then
	 * the fixed size, and the method returns 1. On ICS or later it returns -1 without touching the
	 * holder.
	 */
	@Override
	public int configureSurface(Surface surface, int width, int height, int hal) {
		
        Log.d(TAG, "configureSurface: width = " + width + ", height = " + height + "   hal = "+hal);
        
        int iret=0;
        if(!LibVlcUtil.isICSOrLater()){
	        if (surface == null){
	            iret=-1;
	        }else if(width * height == 0){ //如果surface宽高为0，则容器未初始化成功。
	            iret=0;
	        } else {
	            if (hal != 0) {
	            	parameters.getSurfaceHolder().setFormat(hal);
	            }
	            Log.d(TAG,"---------------configureSurface end!");
	        	parameters.getSurfaceHolder().setFixedSize(width, height);
	        	iret=1;
            }
        }else
        {
           iret=-1;
        }
        return iret;
	}

	/**
	 * These deprecated members ignore their arguments: the int-returning ones always return 0 and
	 * the others do nothing.
	 */
	@Deprecated
    public int SetViewPort(int vcenginehandle, ViewPort ViewPort) {
       return 0;
    }
    
    @Deprecated
    public int AudioDisable(int vcenginehandle, boolean bdisable) {
    	return 0;
    }

    @Deprecated
    public int VideoDisable(int vcenginehandle, boolean bdisable) {
       return 0;
    }

    @Deprecated
    public int PlayControl(int nCenginehandle, long ctrlCode, long tparam) {

        return 0;
    }
    
    @Deprecated
    public void videoDisableEx(int vCenginehandle, boolean bdisable){

    }

    @Deprecated
    public void resetDisplayEx(int vCenginehandle) {
    }

    @Deprecated
    public void stopThread(){

    }
}
