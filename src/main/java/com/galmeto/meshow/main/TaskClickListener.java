/*
 * Starts UserCars for the name card's user, passing card.userId as the "userId" extra; the card
 * activity is both the intent's context and the starter.
 */
package com.galmeto.meshow.main;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the list of the card user's cars.
 */
final class TaskClickListener implements OnClickListener {
	private NameCard card;

	TaskClickListener(NameCard card) {
		this.card = card;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(card, UserCars.class);
		intent.putExtra("userId", card.userId);
		card.startActivity(intent);
	}
}
