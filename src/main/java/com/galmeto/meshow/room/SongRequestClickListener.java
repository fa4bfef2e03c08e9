/*
 * Passes the clicked button's tag, as a string song id, to the adapter's SongRequester.
 */
package com.galmeto.meshow.room;

import android.view.View;

final class SongRequestClickListener implements View.OnClickListener {

	private SongListAdapter adapter;

	SongRequestClickListener(SongListAdapter a) {
		adapter = a;
	}

	@Override
	public final void onClick(View v) {
		adapter.songRequester.requestSong(v.getTag().toString());
	}
}
