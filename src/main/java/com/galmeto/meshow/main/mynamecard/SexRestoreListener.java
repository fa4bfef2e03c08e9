/*
 * Cancels a sex change: resets the pending sex from userInfo, dropping the choice made with the
 * select listeners, then closes the dialog.
 */
package com.galmeto.meshow.main.mynamecard;

import android.app.Dialog;
import android.view.View;

final class SexRestoreListener implements View.OnClickListener {

	private MyNameCardEdit cardEdit;
	private Dialog dialog;

	SexRestoreListener(MyNameCardEdit edit, Dialog dialog) {
		this.cardEdit = edit;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		cardEdit.sex = cardEdit.userInfo.getSex();
		dialog.dismiss();
	}
}
