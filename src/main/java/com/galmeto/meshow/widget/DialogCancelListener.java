/*
 * On cancel, forwards to the builder's cancelListener, if one is set, with the builder's current
 * dialog, then dismisses that dialog.
 */
package com.galmeto.meshow.widget;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

	private DialogBuilder builder;
	
	DialogCancelListener(DialogBuilder builder) {
		this.builder = builder;
	}


	@Override
	public final void onCancel(DialogInterface dialog) {
		if (builder.cancelListener != null) {
			builder.cancelListener.onCancel(builder.dialog);
		}
		builder.dialog.dismiss();

	}

}
