/*
 * Forwards dismissal to the builder's dismissListener when one is set, passing the builder's
 * current dialog instead of the DialogInterface it received.
 */
package com.galmeto.meshow.widget;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
	
	
	private DialogBuilder builder;
	
	DialogDismissListener(DialogBuilder builder) {
		this.builder = builder;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (builder.dismissListener != null) {
			builder.dismissListener.onDismiss(builder.dialog);
		}

	}

}
