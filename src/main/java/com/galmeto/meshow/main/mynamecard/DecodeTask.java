/*
 * Runs one decode request for a PhotoCache: it takes a photo index and loads its bitmap through
 * the cache's loader. It stores the bitmap in the cache's map and posts message 1, with the index
 * in arg1, to the cache's handler so the handler can show it. Indices outside the cached window
 * are dropped before loading.
 */
package com.galmeto.meshow.main.mynamecard;

import android.graphics.Bitmap;
import android.os.Message;

import com.galmeto.meshow.util.BackgroundTaskThread;

final class DecodeTask  extends BackgroundTaskThread{
	
	private PhotoCache cache;
	
	DecodeTask(PhotoCache cache) {
		this.cache = cache;
	}

	@Override
	public final void onTaskDone(Object result) {

	}

	@Override
	public void doTask(Object task) {
		Integer idx = (Integer) task;
		// Marks this index as the current decode, so a later request can be detected once the slow
		// load returns.
		cache.decodingIndex = idx;
		
		// The window may have moved since the task was queued; off-window indices are skipped
		// without loading.
		if (idx < cache.firstCached || idx > cache.lastCached) {
			return;
		}

		if (cache.loader != null) {
			Bitmap rottateMap =  cache.loader.getBitmap(idx);
			
			// a newer request may have replaced this one while decoding
			if (cache.decodingIndex != idx) {
				
				if (rottateMap != null && !rottateMap.isRecycled())
					rottateMap.recycle();
				
				rottateMap = null;
				
				return;
			}
				
			if (rottateMap != null) {
				// The bitmap is stored before the message is sent, so the handler finds it in
				// bitmapMap when it runs.
				cache.bitmapMap.put(idx, rottateMap);
				Message msg = cache.handler.obtainMessage(1);
				msg.arg1 = idx;
				cache.handler.sendMessage(msg);
			}
		}
	}

}
