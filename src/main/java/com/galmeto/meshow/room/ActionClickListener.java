/*
 * Any click on the attached view toggles the private-chat option of the given ChatInputBar.
 */
package com.galmeto.meshow.room;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
	private ChatInputBar room;
	
	ActionClickListener(ChatInputBar room) {
		this.room = room;
	}
	
	@Override
	public final void onClick(View v) {
		room.togglePrivateCheck();
	}
}
