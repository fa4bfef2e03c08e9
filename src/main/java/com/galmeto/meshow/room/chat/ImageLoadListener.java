/*
 * Callback pair through which ImageLoadTask reports a decoded bitmap or an error code.
 */
package com.galmeto.meshow.room.chat;

import android.graphics.Bitmap;

public interface ImageLoadListener {
	
	
	void onLoaded(Bitmap bitmap);
	
	void onLoadError(int errcode);

}
