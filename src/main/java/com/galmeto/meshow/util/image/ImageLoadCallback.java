package com.galmeto.meshow.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/**
 * The image cache an ImageLoader works with: decoded bitmaps in memory (at most the config's
 * cacheSize bytes) and downloaded files on disk, one file per URL.
 */
public class ImageLoadCallback {

	private final LruCache<String, Bitmap> memoryCache;

	private final File diskDir;

	/**
	 * Volatile because worker threads read it while another thread sets it.
	 */
	private volatile boolean paused;

	public ImageLoadCallback(Context context, DiskCacheConfig config) {
		diskDir = new File(context.getCacheDir(), config.dirName);
		diskDir.mkdirs();
		memoryCache = new LruCache<String, Bitmap>(config.cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Entries are weighed by their bitmap bytes, so cacheSize is a byte budget, not an
				// entry count.
				return value.getByteCount();
			}
		};
	}

	final Bitmap getBitmap(String url) {
		return memoryCache.get(url);
	}

	final void putBitmap(String url, Bitmap bitmap) {
		memoryCache.put(url, bitmap);
	}

	/** The disk file that holds (or will hold) the download of url. */
	final File getFile(String url) {
		// String.hashCode is fixed for a given string, so one URL always maps to the same file,
		// even across runs.
		return new File(diskDir, String.valueOf(url.hashCode()));
	}

	final boolean isPaused() {
		return paused;
	}

	/** A paused cache starts no loads and hands no finished load to its view. */
	public final void setPaused(boolean paused) {
		this.paused = paused;
	}

	/** Drops the bitmaps kept in memory; the files on disk stay. */
	public final void clear() {
		memoryCache.evictAll();
	}
}
