/*
 * Finishes the name card activity when the dialog this listener is attached to is cancelled.
 */
package com.galmeto.meshow.main;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class CancelListener implements OnCancelListener {
	private NameCard card;

	CancelListener(NameCard nc) {
		this.card = nc;
	}

	public final void onCancel(DialogInterface dialog) {
		card.finish();
	}
}
