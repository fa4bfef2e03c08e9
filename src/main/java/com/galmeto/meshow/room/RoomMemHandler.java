/*
 * Applies member list updates and the loading spinner state to RoomMemLayout. Overriding
 * dispatchMessage without calling super means only the three codes below act; other messages,
 * including posted Runnables, are dropped.
 */
package com.galmeto.meshow.room;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class RoomMemHandler extends Handler {
	private RoomMemLayout layout;
	
	RoomMemHandler(RoomMemLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public final void dispatchMessage(Message msg) {
		switch (msg.what) {
			case 1:
				layout.memberAdapter.updateMembers(layout.memberTotal, layout.memberOffset, layout.itemCount, layout.members);
				break;
			case 1798:
				layout.loadingProgress.setVisibility(View.VISIBLE);
				break;
			case 1800:
				layout.loadingProgress.setVisibility(View.INVISIBLE);
				break;
		}
	}

}
