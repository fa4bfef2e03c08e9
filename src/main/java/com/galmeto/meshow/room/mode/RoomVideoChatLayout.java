/*
 * Hosts a room's live picture. It listens for server and app messages, chooses how the room is
 * played, and switches between a photo slideshow, video, audio-only playback and pushing the
 * host's own camera. Server message 10010210 carries the play address; a mode is then chosen from
 * network type, user setting and the server's mediaMode, and posted to the handler in arg1.
 * setRoomMode applies a mode under lock, and applyMode closes the old player before starting the
 * new one. When the host goes live from the phone, mode 65535 is entered first, the next address
 * becomes the push address, and startPush encodes camera and microphone. onRoomClosed undoes all
 * of this and stops listening.
 */
package com.galmeto.meshow.room.mode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.UserInfo;
import com.galmeto.meshow.message.MediaAddressParser;
import com.galmeto.meshow.net.socket.SocketManager;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.room.RoomEventListener;
import com.galmeto.meshow.room.videoplayer.MAudioRecord;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.widget.CustomDialog;
import com.galmeto.meshow.widget.DialogBuilder;
import com.galmeto.meshow.widget.LoadingDialog;
import com.galmeto.pushengine.PushEngine;
import com.galmeto.pushengine.PushParam;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class RoomVideoChatLayout extends RelativeLayout implements RoomEventListener, MessageListener{

    private static final String TAG = RoomVideoChatLayout.class.getSimpleName();

    /**
     * Every instance measures to this size, fixed at 4:3 from the screen's short side and shared
     * by all instances; 1080 gives 1080x810.
     */
    private static int viewWidth = AppPaths.screenShortSide;

    private static int viewHeight = viewWidth * 3 / 4;
    
    /**
     * This is the play address, taken from the server's address message or set directly. An empty
     * value or the literal text "null" keeps modes 1, 2 and 4 from starting.
     */
    String mediaUrl;

    /**
     * The host's phone pushes to this address, which comes from app message 4001 or, failing that,
     * from mediaUrl.
     */
    String streamUrl;

    /**
     * Holds the current mode: -1 for none, 0 and 3 for photos, 1 and 2 for video, 4 for audio
     * only, and 65535 for the host going live from the phone. It is guarded by lock.
     */
    int roomMode = -1;

    /**
     * The active player is closed before any new mode is applied, and cleared only when the room
     * closes.
     */
    private RoomEventListener currentMode;

    /**
     * Mode number from the "a" field of server message 10010250. It stays -1 until that arrives,
     * and is used when the user's play setting is 1.
     */
    private int mediaMode = -1;

    private Bitmap defaultBitmap;

    /**
     * While set, one address message is dropped and the flag cleared. A mode message sends 4
     * instead.
     */
    private boolean startLiveFlag;

    private SocketManager socketManager;

    private ModeChangeListener modeChangeListener;

    private String listenerToken;

    private ProgressDialog progressDialog;

	Context context;

	private UserInfo roomInfo;

	/**
	 * Guards roomMode, currentMode and resumed across the synchronized methods.
	 */
	private Object lock = new Object();
	
	LoadingDialog loadingDialog;
    
    /**
     * False after onRoomReset and true after setSilenced. It is passed to each new player as its
     * isPaused argument.
     */
    private boolean resumed;
    
    /**
     * Set by applyStreamUrl when no push address is known yet. The next app message 4001 then
     * sends message 3 and clears it.
     */
    boolean pendingUrl = false;

    /** While the host is live from the phone: the push engine, the microphone and the camera. */
    private PushEngine pushEngine;

    private MAudioRecord audioRecord;

    private Camera camera;

	public RoomVideoChatLayout(Context context) {
		super(context);
        this.context = context;
        init();
	}

	public RoomVideoChatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.context = context;
        init();
	}

	/**
	 * Shows a dialog that cannot be cancelled, whose button goes to ApnSettingsClickListener; the
	 * server info is handed to the dialog.
	 */
	void showNetworkTipDialog(JSONObject info) {
		DialogBuilder builder = new DialogBuilder(context);
		builder.message = context.getString(R.string.uni3gnet_network_tip);
		builder.setPositiveButton(context.getString(R.string.uni3gnet_go_setting), new ApnSettingsClickListener(this));
		builder.setCancelable(Boolean.valueOf(false));
		CustomDialog dialog = builder.create();
		dialog.acceptPayload(info);
		dialog.show();
	}

	// Uses the pushed stream address if it is already known, otherwise waits for it
	void applyStreamUrl() {
		if (streamUrl != null) {
			mediaUrl = streamUrl;
		} else {
			pendingUrl = true;
		}
	}

	/**
	 * The context must be a ChatRoom. One dialog is created lazily and reused, and nothing shows
	 * once the activity is finishing.
	 */
	void showLoadingDialog() {
		if (!((ChatRoom) context).isFinishing()) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(context);
			}
			if (!loadingDialog.isShowing()) {
				loadingDialog.setMessage(context.getString(R.string.uni3gnet_get_url));
				loadingDialog.show();
			}
		}
	}

	void dismissLoadingDialog() {
		if (!((ChatRoom) context).isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void setModeChangeListener(ModeChangeListener modeChangeListener) {
    	this.modeChangeListener = modeChangeListener;
    }
	
	private void init() {
		// onRoomClosed uses this token to unregister.
		listenerToken = MessageCenter.getInstance().addListener(this);
		
		// A screen size of 0 when the class loaded falls back to the current display width; 720
		// gives 720x540.
		if (viewWidth == 0 || viewHeight == 0) {
            String s1 = TAG;
            String s2 = "init w&h, VIEW_WIDTH = " + viewWidth + " , VIEW_HEIGHT = " + viewHeight;
        	if(s2 == null){
        		return;
        	}
            viewWidth = getResources().getDisplayMetrics().widthPixels;
            viewHeight = viewWidth * 3 / 4;
        }
        String s1 = TAG;
        String s2 = "init : size:" + viewWidth + " x " + viewHeight;
    	if(s2 == null){
    		return;
    	}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Whatever the parent offers, the layout takes the fixed 4:3 size.
        setMeasuredDimension(viewWidth, viewHeight);
	}

	public void setRoomInfo(UserInfo roomInfo) {
		this.roomInfo = roomInfo;
		// The default avatar is picked once, from the first room info: sex 1 gets the men's
		// picture, any other value the women's.
		if (defaultBitmap == null) {
            if (roomInfo.getSex() == 1) {
                defaultBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.kk_default_avatar_small_men)).getBitmap();
            }else {
                defaultBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.kk_default_avatar_small_women)).getBitmap();

            }
        }
	}

	public void setChatItemClickListener(OnClickListener chatItemClickListener) {

	}

	public void setRoomId(long mRoomId) {

	}
	
    public void setStartLiveFlag(boolean startLiveFlag) {
        this.startLiveFlag = startLiveFlag;
    }

    /**
     * This method is not synchronized itself; setRoomMode calls it under lock. The old player is
     * closed first, so an early return for a missing address leaves no player running and roomMode
     * unchanged.
     */
    public final void applyMode(int mode) {
        if (currentMode != null) {
            currentMode.onRoomClosed();
        }
        switch (mode) {
        case 0:
        case 3:
        	setBackgroundResource(R.drawable.kk_no_video_thumb);
        	// Photo modes hide the video surface and show the no-video background without creating
        	// a player.
        	findViewById(R.id.surfaceview).setVisibility(View.INVISIBLE);
        	// The surface shows the host's photos in turn once they are downloaded.
        	((ChatRoom) context).getSurfaceView().loadPhotos(ChatRoom.getRoomId((ChatRoom) context));
        	roomMode = mode;
        	break;
            case 1:
            case 2:
                // The literal text "null" counts as no address, as does an empty one.
                if (TextUtils.isEmpty(mediaUrl) || mediaUrl.equals("null")) {
                    return;
                }
                String s1 = TAG;
                VideoChatMode vc = new VideoChatMode(this, resumed, context, 1);
                vc.startVideo(mediaUrl);
                roomMode = mode;
                currentMode = vc;
                break;
            case 4:
                if (TextUtils.isEmpty(mediaUrl) || mediaUrl.equals("null")) {
                    return;
                }
                String s3 = TAG;

        		AudioModeView am = new AudioModeView(this, resumed, context, 4);
        		am.startVideo(mediaUrl + "?only-audio=1");

        		// The thumbnail comes from the launching intent's large_thumb extra, else from the
        		// room info, so setRoomInfo must have run first.
        		String thumb = ((Activity)context).getIntent().getStringExtra("large_thumb");
        		if(thumb == null) {
        			thumb = roomInfo.getLargeAvatarUrl();
        		}

        		am.setDefaultImage();
        		am.loadImage(thumb);
                roomMode = mode;
                currentMode = am;
                
                String s5 = TAG;
                break;
            // The host going live needs setSocketManager first. After the live-type message is
            // sent, an address message arriving while roomMode is 65535 leads to the push.
            case 65535:
				roomMode = mode;
				String message = ApiUrlBuilder.getLiveTypeMsg(2);
				socketManager.sendMessage(message);
				
                break;
        }
    }

    /**
     * The listener is told before any check, so it hears requests even for the current mode.
     */
    public void setRoomMode(int mode) {
    	
    	synchronized (lock) {
    		
    		String s1 = TAG;

        	if(modeChangeListener != null) {
        		modeChangeListener.onModeChanged(roomMode, mode);
        	}
        	
        	// 当前模式和要设置的模式相同 ，返回
            if (roomMode == mode) {
                return;
            }
            
            // avatar to showAudio，showAudio to avatar 只改变 roomMode，不改变模式
            if ((roomMode == 0 && mode == 3) || (roomMode == 3 && mode == 0)) {
            	String s3 = TAG;
            	String s4 = "curRoomMode->" + mode + "  return";
            	if(s4 == null){
            		return;
            	}
            	roomMode = mode;
            	return;
            }
            
            // Leaving 65535 closes the host's preparing dialog if startPush has not already closed
            // it.
            if (roomMode == 65535 && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            applyMode(mode);

            String s5 = TAG;
        }

    }

    /**
     * Video modes 1 and 2 and audio mode 4 count as playing.
     */
    public final boolean isPlaying() {
        synchronized (lock){
        return roomMode == 2
                || roomMode == 1
                || roomMode == 4;
        }
    }

    public final int getRoomMode() {
        synchronized (lock){
        return roomMode;
        }
    }

    public void setSocketManager(SocketManager socketManager) {
    	this.socketManager = socketManager;
    }

    /**
     * AudioModeView extends VideoChatMode, so audio mode is returned too.
     */
    private VideoChatMode getVideoMode() {
    	VideoChatMode videoChatMode = null;
    	synchronized (lock) {
    		if (currentMode != null && currentMode instanceof VideoChatMode) {
    			videoChatMode = (VideoChatMode) currentMode;
        	}
		}
    	
    	return videoChatMode;
    }
    
    public void setVideoDisableWhenPaused(boolean disable) {
    	VideoChatMode videoChatMode = getVideoMode();
    	if (videoChatMode != null) {
    		videoChatMode.setDisableWhenPaused(disable);
    	}
    }

    /**
     * 处理服务器消息
     *
     * @return 是否处理了该消息
     */

    @Override
    public final boolean handleServerMessage(int path, JSONObject info) {
        // Returning false means this layout did not handle the message.
        boolean isHandled = true;
        String s1 = TAG;
        String s2 = "onMsgHandled:" + info;
    	if(s2 == null){
    		return false;
    	}
        switch (path) {
            case 10010210:
                mediaUrl = null;
                MediaAddressParser parser = new MediaAddressParser(info);
                parser.parse();

                mediaUrl = parser.mediaAddress;
                
                // A non-empty address list clears the room notice and hides the follow prompt, but
                // only when the context is a ChatRoom with a top bar.
                if(parser.addressList != null && parser.addressList.size() > 0
                		&& context != null && context instanceof ChatRoom) {
					ChatRoom chatRoom = (ChatRoom)context;
	            	if(chatRoom.getTopBar() != null) {
	                	chatRoom.getTopBar().clearNotice(); // 清除房间内公告
	    	       		chatRoom.getAutoFollowLayout().setShow(false); // 清除关注主播提示
	            	}
				}
                
                int rid = parser.roomId;
                String s3 = TAG;
                String s4 = "mediaUrl = " + mediaUrl;
            	if(s4 == null){
            		return false;
            	}
                        
                String s5 = TAG;
                String s6 = "roomId = " + rid;
            	if(s6 == null){
            		return false;
            	}
                
                Message msg = handler.obtainMessage(1);
				// Mode 0 (photos) stays when the address is missing or "null".
				int mode = 0;
				if(!TextUtils.isEmpty(mediaUrl) && !mediaUrl.equals("null")){
					// While the host is going live from the phone, the address becomes the push
					// address, message 3 replaces message 1, and startLiveFlag is cleared. The
					// one-second sleep blocks the calling thread.
					if (roomMode == 65535) {
						String s7 = TAG;
						String s8 = "  ROOM_MODE_RECORD_ON_MOBILE mediaUrl = " + mediaUrl;
						if(s8 == null){
							return false;
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
							
						streamUrl = mediaUrl;
						msg = handler.obtainMessage(3);
						startLiveFlag = false;
						mode = 1;
					}else if (MeshowUtil.isSlowMobileNetwork(context)) {
						switch (SessionManager.getInstance().getRoomPlayMode2g()) {
							case 1:
								mode = mediaMode >= 0 ? mediaMode : 1;
								break;
							case 4:
								mode = 4;
								break;
								
							default:
								mode = 1;
								break;
						}
					} else {
    					switch (SessionManager.getInstance().getRoomPlayModeWifi()) {
    						case 1:
    							mode = mediaMode >= 0 ? mediaMode : 1;
    							break;
    						case 4:
    							mode = 4;
    							break;
    							
    						default:
    							mode = 1;
    							break;
    					}
    				}
				}

				msg.arg1 = mode;

				// This only takes the ChatRoom out of its exiting state; the mode in arg1 is
				// unchanged.
				if (context != null
						&& context instanceof ChatRoom
						&& ((ChatRoom) context).isExiting()) {
					msg.arg1 = mode;
					((ChatRoom) context).setExiting(false);
				}
        		// While startLiveFlag is set this one message is dropped and the flag cleared.
        		if(!startLiveFlag){
                   handler.sendMessage(msg);
                   
                }else{
                	startLiveFlag = false;
                }

                break;
            case 10010250:
                // mediaMode is stored even when no message follows. Modes 1 and 2 are applied
                // later by the address message, which reads mediaMode. Other values go out at once
                // as message 1, and while going live message 4 is sent instead.
                if (info.has("a")) {
                    try {
                        mediaMode = info.getInt("a");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String t2 = TAG;
                String t = " ROOM_MODE: " + mediaMode;
            	if(t == null){
            		return false;
            	}
                
                if(startLiveFlag){
                	handler.sendEmptyMessage(4);
                }else{
                	if(mediaMode != 1 && mediaMode != 2){
                    	Message m = handler.obtainMessage(1);
                    	m.arg1 = mediaMode;
                    	handler.sendMessage(m);
                    }
                }
                
                break;
            case 10010251:
            	// Message 5 is sent whatever these fields hold.
            	int modeNumber = 0;
            	int count = 0;
            	if(info.has("modeNumber")) {
            		try {
						modeNumber = info.getInt("modeNumber");
					} catch (JSONException e) {
						e.printStackTrace();
					}
            	}
            	if(info.has("count")) {
            		try {
						count = info.getInt("count");
					} catch (JSONException e) {
						e.printStackTrace();
					}
            	}
            	Message msg2 = handler.obtainMessage(5);
            	handler.sendMessage(msg2);
            	
            	break;

            default:
                // Unknown paths go to the active player, whose answer becomes the result. With no
                // player the answer is false.
                if (currentMode != null) {
                    return currentMode.handleServerMessage(path, info);
                }
                isHandled = false;
                break;
        }

        return isHandled;
    }

    @Override
    public final void onRoomReset() {
    	// resumed is cleared here and set by setSilenced; the next player created gets its value.
    	synchronized (lock) {
    		resumed = false;
    		if (currentMode != null) {
    			currentMode.onRoomReset();
    		}
		}
    }
    
    @Override
    public final void setSilenced(boolean silenced) {
    	synchronized (lock) {
    		resumed = true;
        	if(currentMode != null) {
        		currentMode.setSilenced(silenced);
        	}
		}
	}

    @Override
    public final void onRoomClosed() {
    	// Unregisters, forgets the mode and address, ends any push, and drops every queued handler
    	// message, so no queued mode change or push start runs after close.
    	synchronized (lock) {
    		if (listenerToken != null) {
    			MessageCenter.getInstance().removeListener(listenerToken);
    			listenerToken = null;
    		}
    		roomMode = -1;
    		if (currentMode != null) {
    			currentMode.onRoomClosed();
    		}
    		currentMode = null;
    		mediaUrl = null;
    		stopPush();
    		handler.removeCallbacksAndMessages(null);

    		if (progressDialog != null && progressDialog.isShowing()) {
    			progressDialog.dismiss();
    			progressDialog = null;
    		}
		}
    }

    /**
     * Acts only when the actor tag is 1 and a network is present (type above 0). The surface
     * leaves the layout, and a dialog that cannot be cancelled stays until startPush or a mode
     * change dismisses it. Mode 65535 then sends the live-type request.
     */
    public final void startRecording() {
    	if (SessionManager.getInstance().getActorTag() == 1) {
    		int netType = MeshowUtil.getNetworkType(context);
    		if (netType > 0) {
    			findViewById(R.id.surfaceview).setVisibility(View.GONE);
    			
    			progressDialog = new ProgressDialog(context);
    			progressDialog.setTitle(R.string.app_name);
    			progressDialog.setMessage(context.getString(R.string.kk_live_prepare));
    			progressDialog.setCanceledOnTouchOutside(false);
    			progressDialog.setCancelable(false);
    			progressDialog.show();
    			setRoomMode(65535);
    		}
		}
    }

    /**
     * The stream address is ready (message 3): the camera's NV21 frames and the microphone's sound
     * are encoded and pushed to it, the camera's picture shown on the surface.
     */
    final void startPush() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Video is 640x480 at 15 fps and 512000 bit/s with the baseline profile; audio is stereo
        // 44.1 kHz at 65536 bit/s. These sizes match the camera preview size set below.
        PushParam param = new PushParam();
        param.setEncodeType(PushParam.PUSH_DATA_HARD_ENCODE);
        param.setVideoFormat(ImageFormat.NV21);
        param.setVideoWidth(640);
        param.setVideoHeight(480);
        param.setPreviewWidth(640);
        param.setPreviewHeight(480);
        param.setVideoFrameRate(15);
        param.setVideoBitRate(500 * 1024);
        param.setProfile(PushParam.PUSH_BASELINE_PROFILE);
        param.setAudioChannel(AudioFormat.CHANNEL_IN_STEREO);
        param.setAudioSampleRate(PushParam.PUSH_AUDIO_SAMPLERATE_44100);
        param.setAudioBitRate(64 * 1024);
        param.setRtmpURL(streamUrl);
        pushEngine = new PushEngine();
        // If the engine cannot be created or started, no microphone or camera is opened.
        if (pushEngine.createEngine(param) != 0 || pushEngine.startPush(streamUrl) != 0) {
            pushEngine = null;
            return;
        }
        audioRecord = new MAudioRecord(pushEngine);
        audioRecord.start();
        // Camera.open returns the first back-facing camera. Its preview size and format are set to
        // match the push parameters above.
        camera = Camera.open();
        Camera.Parameters cp = camera.getParameters();
        cp.setPreviewSize(640, 480);
        cp.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(cp);
        // The host sees the camera's picture in the video's place.
        SurfaceView surface = ((ChatRoom) context).getSurfaceView();
        surface.setVisibility(View.VISIBLE);
        try {
            camera.setPreviewDisplay(surface.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The callback is attached before startPreview, so every preview frame goes to the engine.
        camera.setPreviewCallback(new FramePushCallback(pushEngine));
        camera.startPreview();
    }

    /** Leaving the room ends the push: camera, microphone and encoders stop. */
    final void stopPush() {
        if (pushEngine != null) {
            // The frame callback is removed before the preview stops and the engine is destroyed,
            // so no frame reaches a stopped engine.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            audioRecord.stopThread();
            pushEngine.stopPush();
            pushEngine.destoryEngine();
            pushEngine = null;
        }
    }

    /** Entering again after a new login. */
    final void reloginOnEntering() {
    }

    final void hideAllNotice() {
        ((ChatRoom) context).getTopBar().clearNotice();
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    /**
     * Declared last, yet like every field initializer it is assigned before the constructor body
     * runs, so it exists when init registers for messages.
     */
    private Handler handler = new ChatLayoutHandler(this);

	@Override
	public final void onMessage(AppMessage msg) {
		switch (msg.messageType) {
    
			// This is the push address reply; on success a query parameter is appended. If
			// applyStreamUrl was waiting, a missing push address falls back to mediaUrl, message 3
			// is sent, and the wait ends.
			case 4001:
				if (msg.resultCode == 0) {
					streamUrl = msg.hParamStr;
					streamUrl += "&wsHost=push.example";
				}
				if (pendingUrl) {
					if (streamUrl == null) {
						streamUrl = mediaUrl;
					}
					handler.sendEmptyMessage(3);
					pendingUrl = false;
				}
				break;
				
			default:
				break;
		}
	}
}
