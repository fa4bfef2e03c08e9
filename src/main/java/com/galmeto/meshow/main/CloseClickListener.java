/*
 * Finishes the name card activity when the view this listener is attached to is clicked.
 */
package com.galmeto.meshow.main;

import android.view.View;
import android.view.View.OnClickListener;

final class CloseClickListener implements OnClickListener {
	private NameCard card;

	CloseClickListener(NameCard nc) {
		this.card = nc;
	}

	public final void onClick(View v) {
		card.finish();
	}

}
