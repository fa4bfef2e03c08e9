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
		// Takes a photo for the avatar, then closes the action sheet.
		MyNameCardEdit.takePhoto(cardEdit);
		popup.dismiss();
	}
}
