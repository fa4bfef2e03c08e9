/*
 * Connects PhotoCache to a PhotoScroller. It loads a bitmap for a position through the scroller
 * and puts a decoded bitmap into the matching item's image view. Bitmaps that are null, recycled,
 * outside the scroller's visible range or without an item view are ignored.
 */
package com.galmeto.meshow.main.mynamecard;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.meshow.R;

public class PhotoLoader {
	final PhotoScroller photoScroller;
	PhotoLoader(PhotoScroller scroller) {
		photoScroller = scroller;
	}
	
	public Bitmap getBitmap(int position) {
		return photoScroller.loadBitmap(position);
	}
	
	public void showBitmap(Bitmap bitmap, int pos) {
		if (bitmap == null || bitmap.isRecycled())
			return;
		
		// The scroller's visible range can differ from the cache window, so the bitmap is shown
		// only if the item is visible now.
		if (pos < photoScroller.firstIndex || pos > photoScroller.lastIndex) {
			return;
		}
		
		View item = photoScroller.getChild(pos);
		if (item == null) {
			return;
		}
		
		ImageView imgView = (ImageView) item.findViewById(R.id.photo_img);
		photoScroller.applyItemSize(imgView);
		
		if (imgView != null) {
			imgView.setImageBitmap(bitmap);
		}
	}
}
