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
		// Picks the avatar from the gallery, then closes the action sheet.
		MyNameCardEdit.pickFromGallery(cardEdit);
		popup.dismiss();
	}
}
