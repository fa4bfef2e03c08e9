/*
 * Closes the history screen when its back button is tapped, by finishing the RoomMessageHistory
 * activity it was given.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

	private RoomMessageHistory activity;

	BackClickListener(RoomMessageHistory act) {
		activity = act;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
