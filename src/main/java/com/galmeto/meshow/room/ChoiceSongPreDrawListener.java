/*
 * Before each draw pass, reads the content view's measured height and hands it to
 * ChoiceSong.setContentHeight; returning true lets the draw go ahead.
 */
package com.galmeto.meshow.room;

import android.view.ViewTreeObserver;

final class ChoiceSongPreDrawListener implements ViewTreeObserver.OnPreDrawListener{

	private ChoiceSong song;
	
	ChoiceSongPreDrawListener(ChoiceSong choiceSong){
		this.song = choiceSong;
	}	
	
	@Override
	public final boolean onPreDraw() {
		int height = song.contentView.getMeasuredHeight();	
		song.setContentHeight(height);
		return true;
	}
}
