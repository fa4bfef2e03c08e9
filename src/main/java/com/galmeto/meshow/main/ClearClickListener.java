package com.galmeto.meshow.main;

import android.view.View;
import android.view.View.OnClickListener;

final class ClearClickListener implements OnClickListener {
	private NameCard card;

	ClearClickListener(NameCard nc) {
		this.card = nc;
	}

	/**
	 * Opens (or closes) the card's toolbar menu.
	 */
	public final void onClick(View v) {
		NameCard.showToolbarMenu(card, true);
	}
}
