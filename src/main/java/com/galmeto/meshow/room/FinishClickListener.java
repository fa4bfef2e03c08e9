/*
 * Click listener that closes the star rank activity it was built with by calling finish on it.
 */
package com.galmeto.meshow.room;

import android.view.View;

final class FinishClickListener implements View.OnClickListener{

	private RoomStarRankActivity activity;
	
	FinishClickListener(RoomStarRankActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
