/*
 * Copies each checkbox change into the builder's public checked field, so callers can read the
 * user's choice from the builder.
 */
package com.galmeto.meshow.widget;

import android.widget.CompoundButton;

final class DialogCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	
	private DialogBuilder builder;
	
	DialogCheckListener(DialogBuilder builder) {
		this.builder = builder;
	}
	
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		builder.checked = isChecked;
	}

}
