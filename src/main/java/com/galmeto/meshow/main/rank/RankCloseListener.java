/*
 * Closes the rank list screen by finishing its activity when the close button is clicked.
 */
package com.galmeto.meshow.main.rank;

import android.view.View;

final class RankCloseListener implements View.OnClickListener {

	private RoomRankList rankList;

	RankCloseListener(RoomRankList rankList) {
		this.rankList = rankList;
	}

	@Override
	public final void onClick(View v) {
		rankList.finish();
	}
}
