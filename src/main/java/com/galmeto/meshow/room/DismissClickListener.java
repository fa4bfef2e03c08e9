/*
 * Click handler that dismisses the dialog held by the weekly gift view, reading it at click time
 * rather than at construction.
 */
package com.galmeto.meshow.room;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	private WeeklyGiftStartView view;

	DismissClickListener(WeeklyGiftStartView weeklyGiftStartView) {
		this.view = weeklyGiftStartView;
	}

	public final void onClick(View v) {
		view.dialog.dismiss();
	}
}
