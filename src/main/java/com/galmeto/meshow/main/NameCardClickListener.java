package com.galmeto.meshow.main;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Sets tab state 16, then opens the card editor with false.
 */
final class NameCardClickListener implements OnClickListener {
	private NameCard card;
	
	NameCardClickListener(NameCard card) {
		this.card = card;
	}
	
	@Override
	public final void onClick(View v) {
        card.setTabState(16);
        card.openEditCard(false);
	}
}
