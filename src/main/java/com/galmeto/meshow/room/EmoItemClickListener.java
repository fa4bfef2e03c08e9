/*
 * Maps a tapped grid cell to its emoticon asset name and passes it to the emoticon view's insert
 * listener; an out-of-range position or a missing listener is ignored.
 */
package com.galmeto.meshow.room;

import android.view.View;
import android.widget.AdapterView;

final class EmoItemClickListener implements AdapterView.OnItemClickListener {
	private RoomEmoView emoView;
	
	EmoItemClickListener(RoomEmoView emoView) {
		this.emoView = emoView;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = emoView.emoAdapter.getAssetName(position);
		if (name != null && emoView.clickListener != null) {
			emoView.clickListener.insertEmo(name);
		}
	}
}
