/*
 * Restores the placeholder image on a PhotoScroller item after the cache releases its bitmap.
 */
package com.galmeto.meshow.main.mynamecard;

public class PhotoReleaseListener {
	final PhotoScroller photoScroller;
	
	PhotoReleaseListener(PhotoScroller scroller) {
		photoScroller = scroller;
	}
	
	public void onPhotoReleased(int idx) {

		// Index photos.size() is the add-photo view, which keeps its own add icon.
		if (photoScroller.hasAddButton && idx == photoScroller.photos.size())
			return;

		photoScroller.setDefaultImage(idx);
	}
}
