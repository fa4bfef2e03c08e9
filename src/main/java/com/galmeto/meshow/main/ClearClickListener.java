package com.galmeto.meshow.main;

import android.view.View;
import android.view.View.OnClickListener;

final class ClearClickListener implements OnClickListener {
	private NameCard card;

	ClearClickListener(NameCard nc) {
		this.card = nc;
	}

	/**
	 * Passes true to NameCard.toggleProgress for the card.
	 */
	public final void onClick(View v) {
		NameCard.toggleProgress(card, true);
	}
}
