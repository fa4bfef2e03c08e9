package com.galmeto.meshow.main.mynamecard;

import android.view.View;

import com.galmeto.meshow.widget.ActionSheetDialog;

final class NameCardPopupActionTwoListener implements View.OnClickListener {

	private MyNameCardEdit cardEdit;
	private ActionSheetDialog popup;

	NameCardPopupActionTwoListener(MyNameCardEdit edit, ActionSheetDialog popup) {
		this.cardEdit = edit;
		this.popup = popup;
	}

	@Override
	public final void onClick(View v) {
		// Reloads the profile, then closes the action sheet.
		cardEdit.refreshProfile();
		popup.dismiss();
	}
}
