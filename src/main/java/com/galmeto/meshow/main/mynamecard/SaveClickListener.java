/*
 * Saves the name card edits and then closes MyNameCardEdit when the attached view is clicked.
 */
package com.galmeto.meshow.main.mynamecard;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {

	private MyNameCardEdit activity;
	SaveClickListener(MyNameCardEdit activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Changes are saved before finish, while the activity is still active.
		activity.saveChanges();
		activity.finish();
	}

}
