/*
 * Keeps decoded photo bitmaps for a window of indices, firstCached to lastCached, in bitmapMap.
 * prepareDecode moves that window, recycling bitmaps that fall out and queuing DecodeTask work for
 * indices that come in uncached. DecodeTask stores each result and posts to handler, which hands
 * the bitmap to the loader for display. decodingIndex and shownIndex record the latest index at
 * each stage, so stale results can be discarded.
 */
package com.galmeto.meshow.main.mynamecard;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;

import com.galmeto.meshow.util.BackgroundTaskThread;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public final class PhotoCache {
	
	HashMap bitmapMap;
	
	private BackgroundTaskThread decoder;
	PhotoLoader loader;

	/**
	 * Each field uses -1 for "none"; the window is empty while both bounds are -1.
	 */
	int firstCached = -1, lastCached = -1, decodingIndex = -1, shownIndex = -1;
	
	/**
	 * Told of each release made with notification, so the view can put a placeholder back.
	 */
	PhotoReleaseListener releaseListener;

	Handler handler;
	
	public PhotoCache(PhotoLoader loader) {
		this.loader = loader;
		bitmapMap = new HashMap();
		handler = new PhotoCacheHandler(this);
		decoder = new DecodeTask(this);
	}
	
	private Bitmap getCached(int idx) {
		return (Bitmap) bitmapMap.get(idx);
	}
	
	/**
	 * Example of the first branch: on a first call with 0..3, all four uncached indices are
	 * queued. Example of the second branch: with cached 3..6 and a new window of 2..5, index 6 is
	 * released and 2 is queued.
	 */
	public final void prepareDecode(int firstIdx, int lastIdx) {
		if (firstIdx > lastIdx)
			return;
		
		if (firstCached == -1 && lastCached == -1) {
			firstCached = firstIdx;
			lastCached = lastIdx;
			
			for (int i = firstIdx; i <= lastIdx; i++) {
				if (getCached(i) != null) {
					continue;
				}
				decoder.addTask(i);
			}
			
		} else if (firstIdx <= firstCached && lastIdx <= lastCached) {
			if (firstIdx < firstCached || lastIdx < lastCached) {
				int tmp = lastCached;
				int tmpfirst = firstCached;
				lastCached = lastIdx;
				firstCached = firstIdx;
				int i = tmp;
				for (; i > lastIdx; i--) {
					releaseBitmap(i, true);
				}

				for (i = tmpfirst - 1; i >= firstIdx; i--) {
					if (getCached(i) != null) {
						continue;
					}
					decoder.addTask(i);
				}
			}
			
		} else {
			// Covers a window that moved right or grew. With cached 2..5 and a new window of 3..6,
			// index 2 is released and index 6 is queued.
			int tmp = lastCached;
			int tmpfirst = firstCached;
			lastCached = lastIdx;
			firstCached = firstIdx;
			int i = tmpfirst;
			for (; i < firstIdx; i++) {
				releaseBitmap(i, true);
			}

			for (i = firstIdx; i < tmpfirst; i++) {
				if (getCached(i) != null) {
					continue;
				}
				decoder.addTask(i);
			}

			for (i = tmp + 1; i <= lastIdx; i++) {
				if (getCached(i) != null) {
					continue;
				}
				decoder.addTask(i);
			}
		}
	}
	
	/**
	 * Recycles and removes the cached bitmap; notifies the release listener when doNotify is set.
	 */
	void releaseBitmap(int removePos, boolean doNotify) {
		Bitmap bMap = (Bitmap)bitmapMap.get(removePos);
		
		if (bMap != null && !bMap.isRecycled())
			bMap.recycle();
		
		bMap = null;
		
		bitmapMap.remove(removePos);
		
		if (releaseListener != null && doNotify)
			releaseListener.onPhotoReleased(removePos);
	}
	
	/**
	 * Clears the shown and decoding markers first, so a decode of the removed index still in
	 * flight is discarded instead of stored.
	 */
	public final void onPhotoDeleted(int removePos) {
		if (shownIndex == removePos)
			shownIndex = -1;
		if (decodingIndex == removePos)
			decodingIndex = -1;

		releaseBitmap(removePos, false);
		int i = removePos + 1;
		Bitmap shifted;
		// shift the following cached bitmaps one position down
		for (; (shifted = getCached(i)) != null; i++) {
			bitmapMap.remove(i);
			bitmapMap.put(i - 1, shifted);
		}
		
		releaseBitmap(i -1, false);
		// A removal at or before the window's end shortens the window by one; reaching -1 leaves
		// the window empty.
		if (removePos <= lastCached) {
			--lastCached;
			if (lastCached == -1)
				firstCached = -1;
		}
	}

	/**
	 * Queues a decode even when a bitmap is already cached; DecodeTask still drops it if the index
	 * is outside the window.
	 */
	public final void requestDecode(int index) {
		decoder.addTask(index);
	}
}
