/*
 * Plays a slideshow of one host's photos on a SurfaceView: each photo slowly grows and drifts, and
 * the next one cross-fades in over it. loadPhotos registers for app messages and requests the
 * list. onMessage keeps the URLs, queues downloads for files not yet on disk and collects the
 * files that are ready in preparedPaths, then posts a draw request (message 1) to drawHandler.
 * drawFrame decodes photos in turn through loadNextBitmap, fades and swaps them, and posts the
 * next request about every 20 ms. setSize must be given positive values, or the view measures only
 * 1×1.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.download.DownloadManager;
import com.galmeto.meshow.download.DownloadTask;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;

import java.io.File;
import java.util.ArrayList;

public class PlaySurface extends SurfaceView implements SurfaceHolder.Callback, MessageListener{
	private final String logTag = PlaySurface.class.getSimpleName();
	
	private Context context;
	
	/**收到的全部图片地址*/
	private ArrayList photoUrls;
	
	private int surfaceWidth;//画布宽度
	
	private int surfaceHeight;//画布高度
	
	/**
	 * Message 1 on this handler is the draw request. Every sender first checks hasMessages(1) or
	 * removes pending ones, so requests do not pile up.
	 */
	private final Handler drawHandler = new PlaySurfaceHandler(this);
	
	private boolean looping = true;
	
	/**
	 * drawFrame runs entirely under this lock, rescheduling included.
	 */
	private Object drawLock;
	
	private boolean surfaceReady;
	
	private Bitmap currentBitmap;// 当前显示的图片
	
	private Bitmap nextBitmap;// 下一张显示的图片
	
	private Rect currentSrcRect;// 当前显示图片的源矩形

	private Rect nextSrcRect;// 下一张显示图片的源矩形
	
	private RectF currentDstRect;
	
	private RectF nextDstRect;
	
	/**
	 * Reset to 0 at each swap. Values past 2000 ms drive the fade, and the next photo reaches full
	 * opacity at 4000 ms.
	 */
	private long fadeElapsed;// 当前图片已显示的累计时间
	
	/**
	 * Uptime of the previous frame. It starts at 0, so the first frame's step is cut to the 50 ms
	 * cap.
	 */
	private long lastDrawTime;
	
	private final static Paint bitmapPaint = new Paint();
	
	private int viewWidth;
	private int viewHeight;
	
	/**
	 * Random x and y in [0,1) are set whenever a bitmap is loaded. slideRect uses x to split
	 * vertical growth between top and bottom, and y to split horizontal growth between left and
	 * right.
	 */
	private static final Point3F currentOffset;// 当前显示图片的平移参数
	
	private static final Point3F nextOffset;// 下一张显示图片的平移参数
	
	private Callback surfaceCallback;
	
	// 下一张要加载的图片索引
	private int slideIndex;
	
	/**
	 * Only URLs whose file already exists are added, in list order. slideIndex points into this
	 * list, not into the full URL list.
	 */
	private ArrayList preparedPaths;// 已下载到本地、可以显示的图片地址

	/**
	 * Messages whose lParamInt is a different user are ignored.
	 */
	private long photoOwner;// 图片所属的主播

	/**
	 * Non-null while registered with MessageCenter, which stops a second registration.
	 */
	private String listenerToken;
	
	static {
		// Filtering smooths the bitmaps, which are always drawn scaled into rectangles that keep
		// growing.
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setDither(true);
		
		currentOffset = new Point3F();
		nextOffset = new Point3F();
	}
	
	public PlaySurface(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (isInEditMode()){
			return;
		}
		SurfaceHolder holder = getHolder();
		holder.setFormat(PixelFormat.RGBX_8888);
		holder.addCallback(this);
		drawLock = new Object();
		
		this.context = context;
	}
	
	public PlaySurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		SurfaceHolder holder = getHolder();
		holder.setFormat(PixelFormat.RGBX_8888);
		holder.addCallback(this);
		drawLock = new Object();
		
		this.context = context;
	}
	
	public PlaySurface(Context context) {
		super(context);
		SurfaceHolder holder = getHolder();
		holder.setFormat(PixelFormat.RGBX_8888);
		holder.addCallback(this);
		drawLock = new Object();
		
		this.context = context;
	}
	
	public void setSurfaceCallBack(Callback call){
		surfaceCallback = call;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// loadNextBitmap and calculateSampleSize read these values to scale new decodes.
		surfaceWidth = width;
		surfaceHeight = height;

		// If a resize comes while photos are ready, the loop is restarted in case no request is
		// pending.
		if (preparedPaths != null && preparedPaths.size() > 0){
			// 尚无绘制请求时才发出
			if (!drawHandler.hasMessages(1)){
				drawHandler.sendEmptyMessage(1);
			}
		}
		
		// Recompute the centre crop for the new aspect ratio. Only right and bottom of the
		// destination change; left and top keep the values that sliding gave them.
		if (currentBitmap != null) {
			currentSrcRect = computeFitRect(currentBitmap.getWidth(),currentBitmap.getHeight(), width, height);
			currentDstRect.right = width;
			currentDstRect.bottom = height;
		}
		if (nextBitmap != null) {
			nextSrcRect = computeFitRect(nextBitmap.getWidth(), nextBitmap.getHeight(), width, height);
			nextDstRect.right = width;
			nextDstRect.bottom = height;
		}
		if(surfaceCallback != null){
			surfaceCallback.surfaceChanged(holder, format, width, height);
		}
	}
	
	public void setSize(int w, int h){
		viewHeight = h;
		viewWidth = w;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		MeshowUtil.initScreenSize(context);
		int videoWidth = AppPaths.screenShortSide;
		int videoHeight = videoWidth * 3 / 4; // 保持4:3的宽高比
		
		// The size comes only from setSize, and one pixel is added to the height it gave.
		if(viewHeight > 0 && viewWidth > 0){
			setMeasuredDimension(viewWidth, viewHeight + 1);
		}else{
			setMeasuredDimension(1, 1);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		
		// Photos that became ready before the surface existed begin drawing now.
		if(preparedPaths != null && preparedPaths.size() > 0){
			if(!drawHandler.hasMessages(1)){
				drawHandler.sendEmptyMessage(1);
			}
		}
		
		if(surfaceCallback != null){
			surfaceCallback.surfaceCreated(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		
		if(surfaceCallback != null){
			surfaceCallback.surfaceDestroyed(holder);
		}
	}
	
	/** Asks for the host's photo list; the photos are downloaded and shown in turn. */
	public final void loadPhotos(long userId) {
		// Stored before the request so that onMessage can match the reply to this user.
		photoOwner = userId;
		// onDetachedFromWindow clears the token, so a call after detaching registers again.
		if (listenerToken == null) {
			listenerToken = MessageCenter.getInstance().addListener(this);
		}
		// The user id is narrowed to int for the request.
		RequestManager.getInstance().requestPhotoList((int) userId, 0);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (listenerToken != null) {
			MessageCenter.getInstance().removeListener(listenerToken);
			listenerToken = null;
		}
	}

	public final boolean isSurfaceReady() {
		return surfaceReady;
	}

	public final void drawFrame() {
		synchronized (drawLock) {
			Canvas surfaceCanvas = null;
			SurfaceHolder sHolder = getHolder();
			Rect surfaceSize = sHolder.getSurfaceFrame();
			Paint p = bitmapPaint;
			try {
				// lockCanvas can return null, for example while the surface is not valid. The
				// frame is then skipped, but the next request is still posted below.
				surfaceCanvas = sHolder.lockCanvas();
				if (surfaceCanvas != null) {
					long now = SystemClock.uptimeMillis();
					long dtime = now - lastDrawTime;
					// A stall, or the first frame, moves the fade and the slide on by 50 ms at
					// most.
					if (dtime > 50) {
						dtime = 50;
					}
					fadeElapsed += dtime;
					lastDrawTime = now;

					int surfaceW = surfaceSize.width();
					int surfaceH = surfaceSize.height();

					// 从默认列表中得到下一张图片
					if (currentBitmap == null) {
						// Null comes back when nothing is ready or decoding fails; the next frame
						// tries again.
						currentBitmap = loadNextBitmap();
						if (currentBitmap != null){
						currentSrcRect = computeFitRect(
								currentBitmap.getWidth(),
								currentBitmap.getHeight(), surfaceW, surfaceH);
						currentDstRect = new RectF();
						currentDstRect.right = surfaceW;
						currentDstRect.bottom = surfaceH;
						currentOffset.set((float)Math.random(), (float)Math.random(), 0);
						}
					}
					if (nextBitmap == null) {
						nextBitmap = loadNextBitmap();
						// 没有可加载的下一张时, 沿用当前图片
						if (nextBitmap == null) {
							// If no next bitmap can be loaded, next uses the current one. The
							// identity check at the swap then keeps that bitmap from being
							// recycled while it is still shown.
							nextBitmap = currentBitmap;
						}
						if (nextBitmap != null){
						nextSrcRect = computeFitRect(nextBitmap.getWidth(),
								nextBitmap.getHeight(), surfaceW, surfaceH);
						nextDstRect = new RectF();
						nextDstRect.right = surfaceW;
						nextDstRect.bottom = surfaceH;
						nextOffset.set((float)Math.random(), (float)Math.random(), 0);
						}
					}

					if (currentBitmap != null) {
						// 当前显示2秒后, 开始进行过渡
						if (fadeElapsed > 2000) {
							// Example: at fadeElapsed 3000, alpha is 0.5 and a is 127, so DST_IN
							// draws the next bitmap at about half opacity over the current one.
							// From 4000 on, alpha is at least 1 and no filter is set, so the next
							// bitmap is drawn opaque.
							float alpha = (float) (fadeElapsed - 2000) / 2000;
							// 先绘制当前图片的下一帧
							p.setColorFilter(null);
							surfaceCanvas.drawBitmap(currentBitmap,
									currentSrcRect, currentDstRect, p);
							// 再绘制下一张图片
							if (alpha < 1) {
								int a = (int) (255 * alpha);
								int color = Color.argb(a, 0, 0, 0);
								p.setColorFilter(new PorterDuffColorFilter(
										color, PorterDuff.Mode.DST_IN));// 按透明度淡入
							}
							surfaceCanvas.drawBitmap(nextBitmap, nextSrcRect,
									nextDstRect, p);

							// Slide the picture on a small distance !
							slideRect(nextDstRect, nextOffset, dtime);

							// This is the swap: the next bitmap, its rectangles and its offsets
							// become current. Setting next to null makes the following frame load
							// a new one.
							if (alpha >= 1) {
								currentSrcRect = nextSrcRect;
								if (currentBitmap != null && currentBitmap != nextBitmap){
									currentBitmap.recycle();	
								}

								currentBitmap = nextBitmap;
								currentDstRect = nextDstRect;
								// currentOffset is a final object, so its fields are copied rather
								// than the reference.
								currentOffset.x = nextOffset.x;
								currentOffset.y = nextOffset.y;
								currentOffset.z = nextOffset.z;

								nextBitmap = null;
								nextSrcRect = null;
								nextDstRect = null;
								fadeElapsed = 0;
							}
						} else {
							p.setColorFilter(null);
							surfaceCanvas.drawBitmap(currentBitmap,
									currentSrcRect, currentDstRect, p);
						}
						
						// Slide the picture on a small distance !
						slideRect(currentDstRect, currentOffset, dtime);
					}
				}
			} finally {
				if (surfaceCanvas != null) {
					// Don't leave surface in partially modified state
					sHolder.unlockCanvasAndPost(surfaceCanvas);
				}
			}
			
			// 继续发出重绘请求
			drawHandler.removeMessages(1);
			// Pending requests were just removed, so exactly one follows this frame, 1000 / 50 =
			// 20 ms later, while looping is true.
			if (looping && !drawHandler.hasMessages(1)) {
				drawHandler.sendEmptyMessageDelayed(1, 1000 / 50);
			}
		}
	}

	/**
	 * Widens rect by a fifteenth of its width per second and grows the height in the same
	 * proportion, so the aspect ratio stays. Example: 20 ms on a 1080×810 rectangle gives
	 * offsetSpeed 1.44 and offsetArea 1.08. With offset.x at 0.25, the top moves up 0.27 and the
	 * bottom moves down 0.81.
	 */
	private static void slideRect(RectF rect, Point3F offset, long elapsedTime) {
		float offsetSpeed = elapsedTime / 1000.0f * (rect.width() / (float)15);
		float offsetArea = rect.height() / rect.width() * offsetSpeed;
		
		rect.top -= offset.x * offsetArea;// 上升
		rect.left -= offset.y * offsetSpeed;
		rect.bottom += offsetArea * (1 - offset.x);
		rect.right += offsetSpeed * (1 - offset.y);
	}
	
	/**
	 * Returns the largest centred part of the bitmap that has the surface's aspect ratio. Example:
	 * 800×600 into 400×400 gives a ratio of 1.0. Since 600 < 800, borderX is 600 and the result is
	 * (100, 0, 700, 600), trimming both sides. A taller bitmap is trimmed at top and bottom
	 * instead.
	 */
	private static Rect computeFitRect(int bitmapWidth, int bitmapHeight,
			int surfaceWidth, int surfaceHeight) {
		Rect ret = new Rect();
		float destHWratio = surfaceHeight / (float) surfaceWidth;
		if (bitmapHeight < bitmapWidth * destHWratio) {
			float borderX = (float) (bitmapHeight / destHWratio);
			ret.set((int) (bitmapWidth / 2 - borderX / 2.0f), 0,
					(int) (borderX / 2.0f + bitmapWidth / 2), bitmapHeight);
		} else {
			float borderY = bitmapWidth * destHWratio;
			ret.set(0, (int) (bitmapHeight / 2 - borderY / 2.0f), bitmapWidth,
					(int) (borderY / 2.0f + (bitmapHeight / 2)));
		}
		return ret;
	}
	
	/**
	 * Decodes the file at preparedPaths[slideIndex], moves the index on, and scales the result so
	 * it covers the surface.
	 */
	private Bitmap loadNextBitmap(){
		// 使用本地文件
		if(preparedPaths != null && preparedPaths.size() > 0){
			// Guards against an index beyond the current list size.
			if (slideIndex <0 || slideIndex >= preparedPaths.size()){
				return null;
			}
			
			String path = (String)preparedPaths.get(slideIndex);
			// This name must match the target that onMessage gives each DownloadTask: pictureDir
			// plus the URL's hashCode.
			String localPath = AppPaths.pictureDir + path.hashCode();
			BitmapFactory.Options options = new BitmapFactory.Options();
	        // The first pass reads only the dimensions, so calculateSampleSize can choose a power
	        // of two before any pixels are allocated.
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeFile(localPath, options);
	        options.inSampleSize = calculateSampleSize(options);
	        options.inJustDecodeBounds = false;
	        
			Bitmap bitDecode = null;
			try{
			    bitDecode = BitmapFactory.decodeFile(localPath, options);
			    // An unreadable file is skipped by moving the index on, so the next call tries the
			    // following photo.
			    if (bitDecode == null) {
			        slideIndex = (slideIndex + 1) % preparedPaths.size();
			        return null;
			    }

				float ww = bitDecode.getWidth();
				float wh = bitDecode.getHeight();
				
		        // A bitmap is scaled only when it is not smaller than the surface on both sides,
		        // and one side then matches the surface exactly. Example: 2000×1000 on 1000×750
		        // gives ratios of 2.0 and 1.33, so the height becomes 750 and the width 1500.
		        if(!((ww < surfaceWidth) && (wh < surfaceHeight))) {
		        	int dWidth;
	                int dHeight;
	                if((ww / surfaceWidth) > (wh / surfaceHeight)) { //用surface比例大的,缩放后能容下另一边,
	                    dHeight = surfaceHeight;
	                    dWidth = (int)(ww / (wh / surfaceHeight));
	                }
	                else {
	                    dWidth = surfaceWidth;
	                    dHeight = (int)(wh / (ww / surfaceWidth));
	                }
	                bitDecode = Bitmap.createScaledBitmap(bitDecode, dWidth, dHeight, true);
		        }
			}
			catch(OutOfMemoryError om) {
		        // Out of memory returns null without moving the index, so the same file is tried
		        // again on the next frame.
		        om.printStackTrace();
		        return null;
			}
	        
	        // After the last prepared path, the index wraps back to 0.
	        slideIndex++;
	        if(slideIndex >= preparedPaths.size()){
	        	slideIndex = 0;
	        }
	        
	        return bitDecode;
	        
		}
		return null;
	}
	
	// 在解码过程中, 为了节约内存, 设置一个缩小倍数
    private int calculateSampleSize(BitmapFactory.Options options) {
        int sampleSize = 1;
        int bmWidth = options.outWidth;
        int bmHeight = options.outHeight;
        if (surfaceWidth > bmWidth && surfaceHeight > bmHeight) {
        	// surface的宽高都超过bitmap大小, 不缩小
			return sampleSize;
        }
        // The sample size doubles while one more halving would still leave both sides at least the
        // surface size. Example: 4000×3000 for a 1000×750 surface goes 1, 2, 4 and stops, because
        // 4000/4/2 = 500 is less than 1000.
        while (((bmWidth / sampleSize / 2) >= surfaceWidth)
                && ((bmHeight / sampleSize / 2) >= surfaceHeight)){
            sampleSize *= 2;
        }

        return sampleSize;
    }

	@Override
	public final void onMessage(AppMessage msg){
				// Type 10004003 for photoOwner carries a list of URL strings. Type 202 carries a
				// finished DownloadTask.
				if (msg.messageType == 10004003 && msg.lParamInt == photoOwner) {
					int rc = msg.resultCode;

					if (rc == 0) {
						if (msg.data != null && msg.data instanceof ArrayList) {
							ArrayList allPhotos = (ArrayList) msg.data;
							// An empty list leaves the current slideshow untouched.
							if (allPhotos.size() == 0){
								return;
							}
							else {
								// A changed list is copied before the message's own list is
								// cleared, and playback restarts at index 0. An equal list keeps
								// the current position.
								if(photoUrls == null || !photoUrls.equals(allPhotos)){
									photoUrls = new ArrayList(allPhotos);
									allPhotos.clear();
									slideIndex = 0;
								}
							}
							
							if (photoUrls.size() > 0){
								// preparedPaths is rebuilt on every reply. URLs that have a file
								// and are not queued go in now. The rest are queued for download
								// unless already queued, and they arrive later through type 202.
								// Empty URLs are skipped.
								preparedPaths = new ArrayList();
								for (Object us : photoUrls) {
									String path = (String)us;
									boolean result = false;
									if (TextUtils.isEmpty(path)){
										continue;
									}else{
										boolean isQueued = DownloadManager.getInstance().isQueued(path);
										
										String localPath = AppPaths.pictureDir + path.hashCode();
										File file = new File(localPath);
										if (!isQueued && file.exists()){
											result = true;
										}else {
											if (!isQueued){
												DownloadTask tk = new DownloadTask(path, AppPaths.pictureDir + path.hashCode());
												DownloadManager.getInstance().addTask(tk);
												
											}
												
											result = false;
										}
									}
									if (result){
										preparedPaths.add(path);
									}
								}
								
							}
							
							if (preparedPaths != null && preparedPaths.size() > 0){
								long delayed = System.currentTimeMillis();
								// 尚无绘制请求时才发出
								if (!drawHandler.hasMessages(1)){
									if (delayed - 0 > 2500){
										drawHandler.sendEmptyMessage(1);
									}else{
										drawHandler.sendEmptyMessageDelayed(1, 2500 - delayed + 0);
									}
								}
								
							}
							
						}
					}
				}else if (msg.messageType == 202){
					int rc = msg.resultCode;
					if (rc != 0){
						// 下载失败
					}else{
						if (photoUrls == null || preparedPaths == null){
							// 图片列表尚未准备好
						}else{
							DownloadTask tk = (DownloadTask)msg.data;
							String completPhoto = tk.url;
							// Each URL from the current list is added only once. The first arrival
							// posts a request that starts drawing; later ones are picked up as
							// slideIndex reaches them.
							if (photoUrls.contains(completPhoto) && !preparedPaths.contains(completPhoto)){
								preparedPaths.add(completPhoto);
								if (preparedPaths.size() == 1){
										long delayed = System.currentTimeMillis();
										// 尚无绘制请求时才发出
										if (!drawHandler.hasMessages(1)){
											if (delayed - 0 > 2500){
												drawHandler.sendEmptyMessage(1);
											}else{
												drawHandler.sendEmptyMessageDelayed(1, 2500- delayed + 0);
											}
										}
									
								}
							}
						}
					}
				}
	}

	
}
