/*
 * Click handler for an action sheet entry: it calls the card's gallery-pick routine and then
 * dismisses the sheet.
 */
package com.galmeto.meshow.main;

import android.view.View;
import android.view.View.OnClickListener;

import com.galmeto.meshow.widget.ActionSheetDialog;

final class CancelClickListener implements OnClickListener {
	private NameCard card;
	private ActionSheetDialog dialog;
	
	CancelClickListener(NameCard card, ActionSheetDialog dialog) {
		this.card = card;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		NameCard.pickFromGallery(card);
		dialog.dismiss();
	}
}
