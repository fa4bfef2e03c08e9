package com.galmeto.meshow.main;

import android.view.View;
import android.view.View.OnClickListener;

final class SetVisibleClickListener implements OnClickListener {
	private NameCard card;

	SetVisibleClickListener(NameCard nc) {
		this.card = nc;
	}

	/**
	 * Opens a private chat with the card's user in the room.
	 */
	public final void onClick(View v) {
		NameCard.enterChatRoom(card, true);
	}
}
