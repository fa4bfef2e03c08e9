package com.galmeto.meshow.main;

import android.view.View;
import android.view.View.OnClickListener;

final class SetVisibleClickListener implements OnClickListener {
	private NameCard card;

	SetVisibleClickListener(NameCard nc) {
		this.card = nc;
	}

	/**
	 * Passes true to NameCard.toggleToolbar for the card.
	 */
	public final void onClick(View v) {
		NameCard.toggleToolbar(card, true);
	}
}
