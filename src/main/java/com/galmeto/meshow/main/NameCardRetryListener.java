/*
 * Retry click handler that reopens the card editor through the card.
 */
package com.galmeto.meshow.main;

import android.view.View;
import android.view.View.OnClickListener;

final class NameCardRetryListener implements OnClickListener {
	private NameCard card;
	
	NameCardRetryListener(NameCard card) {
		this.card = card;
	}
	
	@Override
	public final void onClick(View v) {
        card.openEditCard();
	}
}
