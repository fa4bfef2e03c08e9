/*
 * Positive-button click handler that calls the builder's positiveListener, if set, with the
 * builder's dialog and BUTTON_POSITIVE, and then always dismisses that dialog.
 */
package com.galmeto.meshow.widget;

import android.content.DialogInterface;
import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
	
	
	private DialogBuilder builder;
	
	PositiveClickListener(DialogBuilder builder) {
		this.builder = builder;
	}

	@Override
	public final void onClick(View v) {
		if (builder.positiveListener != null) {
			builder.positiveListener.onClick(builder.dialog,
					DialogInterface.BUTTON_POSITIVE);
		}
		builder.dialog.dismiss();
	}

}
