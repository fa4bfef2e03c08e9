/*
 * Closes the CitySetter activity when the attached view is clicked.
 */
package com.galmeto.meshow.main.mynamecard;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

	private CitySetter activity;
	
	FinishClickListener(CitySetter activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
