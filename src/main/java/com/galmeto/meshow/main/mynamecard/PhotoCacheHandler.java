/*
 * Receives decoded-photo messages from DecodeTask. For what 1, arg1 is the index. A bitmap for an
 * index outside the cache window is released, and one inside it is passed to the loader to be
 * shown.
 */
package com.galmeto.meshow.main.mynamecard;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class PhotoCacheHandler extends Handler {
	private PhotoCache cache;
	PhotoCacheHandler(PhotoCache cache) {
		this.cache = cache;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			int idx = msg.arg1;
			// Recorded before the checks, so this is the index most recently handed over for
			// display.
			cache.shownIndex = idx;
			
			if (idx < cache.firstCached || idx > cache.lastCached) {
				// The window moved while this was decoding; the bitmap is recycled and the
				// listener restores the placeholder.
				cache.releaseBitmap(idx, true);
				return;
			}
			
			if (cache.loader != null) {
				Bitmap bMap = (Bitmap)cache.bitmapMap.get(idx);
				if (bMap != null) {
					if (cache.shownIndex != idx) {
						if (bMap != null && !bMap.isRecycled())
							bMap.recycle();
						
						bMap = null;
						
					} else {
						 cache.loader.showBitmap(bMap, idx);
					}
				}
			}
		}
	}
}
