/*
 * Negative-button click handler that calls the builder's negativeListener, if set, with the
 * builder's dialog and BUTTON_NEGATIVE, and then always dismisses that dialog.
 */
package com.galmeto.meshow.widget;

import android.content.DialogInterface;
import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
	
	
	private DialogBuilder builder;
	
	NegativeClickListener(DialogBuilder builder) {
		this.builder = builder;
	}

	@Override
	public final void onClick(View v) {
		if (builder.negativeListener != null) {
			builder.negativeListener.onClick(builder.dialog,
					DialogInterface.BUTTON_NEGATIVE);
		}
		builder.dialog.dismiss();
	}

}
