/*
 * Click listener that dismisses its owner's popup, and does nothing when that field is null.
 */
package com.galmeto.meshow.widget;

import android.view.View;

final class DismissClickListener
		implements View.OnClickListener {
	private LuckyStarPopup owner;

	DismissClickListener(LuckyStarPopup _owner) {
		owner = _owner;
	}

	@Override
	public final void onClick(View v) {
		if (owner.popup != null) {
			owner.popup.dismiss();
		}
	}
}
