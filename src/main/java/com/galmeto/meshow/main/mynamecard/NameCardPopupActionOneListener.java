package com.galmeto.meshow.main.mynamecard;

import android.view.View;

import com.galmeto.meshow.widget.ActionSheetDialog;

final class NameCardPopupActionOneListener implements View.OnClickListener {

	private MyNameCardEdit cardEdit;
	private ActionSheetDialog popup;

	NameCardPopupActionOneListener(MyNameCardEdit edit, ActionSheetDialog popup) {
		this.cardEdit = edit;
		this.popup = popup;
	}

	@Override
	public final void onClick(View v) {
		// Saves changes first, then closes the action sheet.
		cardEdit.saveChanges();
		popup.dismiss();
	}
}
