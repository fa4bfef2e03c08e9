package com.galmeto.meshow.main;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Marks the card for reload (16), then opens the card editor.
 */
final class NameCardClickListener implements OnClickListener {
	private NameCard card;
	
	NameCardClickListener(NameCard card) {
		this.card = card;
	}
	
	@Override
	public final void onClick(View v) {
        NameCard.markForRefresh(card, 16);
        card.openEditCard();
	}
}
