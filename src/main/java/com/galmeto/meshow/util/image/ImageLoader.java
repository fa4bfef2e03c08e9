package com.galmeto.meshow.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.galmeto.meshow.imageviewer.PhotoView;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL into ImageViews off the main thread: from the memory cache at once, else
 * from the disk cache or over HTTP (getBitmap), then on the main thread into the view, unless
 * the view was given another URL meanwhile. A PhotoView gets the result through its update
 * handler (a failed load too).
 */
public abstract class ImageLoader {

	/**
	 * Three threads are shared by every loader; further loads wait in the queue.
	 */
	private static final ExecutorService workers = Executors.newFixedThreadPool(3);

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	protected final Context context;

	private ImageLoadCallback imageCache;

	private int loadingImage;

	/**
	 * Holds the latest URL asked for each view, with weak keys so a dropped view is not held.
	 * deliver shows only that latest URL.
	 */
	private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

	protected ImageLoader(Context context) {
		this.context = context;
	}

	public final void setLoadCallback(ImageLoadCallback imageCache) {
		this.imageCache = imageCache;
	}

	public final ImageLoadCallback getImageCache() {
		return imageCache;
	}

	/** The image shown while a load runs. */
	public final void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public final void loadImage(final String url, final ImageView view) {
		if (imageCache == null) {
			// A loader given no cache keeps its images in the shared "picture" one.
			imageCache = new ImageLoadCallback(context, new DiskCacheConfig("picture"));
		}
		if (url == null || view == null || imageCache.isPaused()) {
			return;
		}
		Bitmap cached = imageCache.getBitmap(url);
		// Recorded before any delivery, so deliver finds this URL as the view's latest.
		synchronized (pending) {
			pending.put(view, url);
		}
		// A memory hit on a plain view is set at once, on the calling thread.
		if (cached != null && !(view instanceof PhotoView)) {
			deliver(url, view, cached);
			return;
		}
		// A PhotoView hit still goes through its update handler, like a finished load.
		if (cached != null) {
			post(url, view, cached);
			return;
		}
		if (loadingImage != 0 && !(view instanceof PhotoView)) {
			view.setImageResource(loadingImage);
		}
		workers.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = getBitmap(url, imageCache.getFile(url));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bitmap != null) {
					imageCache.putBitmap(url, bitmap);
				}
				// A load that ends while paused is not handed to its view, though its bitmap stays
				// in memory.
				if (!imageCache.isPaused()) {
					post(url, view, bitmap);
				}
			}
		});
	}

	private void post(final String url, final ImageView view, final Bitmap bitmap) {
		if (view instanceof PhotoView) {
			// PhotoView's handler runs on the main thread: what 0 loaded, 1 failed.
			((PhotoView) view).updateHandler.obtainMessage(bitmap != null ? 0 : 1, bitmap).sendToTarget();
		} else if (bitmap != null) {
			// Views are set on the main thread. A failed load sends nothing to a plain view, which
			// keeps its loading image.
			mainHandler.post(new Runnable() {
				public void run() {
					deliver(url, view, bitmap);
				}
			});
		}
	}

	private void deliver(String url, ImageView view, Bitmap bitmap) {
		synchronized (pending) {
			// Drops the bitmap when the view was given another URL meanwhile, or already got this
			// one.
			if (!url.equals(pending.get(view))) {
				return;
			}
			pending.remove(view);
		}
		view.setImageBitmap(bitmap);
	}

	/**
	 * Returns the bitmap of url, read from file when it exists, else downloaded into file first;
	 * null when it can't be had. Runs on a worker thread.
	 */
	protected abstract Bitmap getBitmap(String url, File file) throws Exception;
}
