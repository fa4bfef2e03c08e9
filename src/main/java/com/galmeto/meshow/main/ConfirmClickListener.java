/*
 * Click handler for an action sheet entry: it calls the card's photo-taking routine and then
 * dismisses the sheet.
 */
package com.galmeto.meshow.main;

import android.view.View;
import android.view.View.OnClickListener;

import com.galmeto.meshow.widget.ActionSheetDialog;

final class ConfirmClickListener implements 
OnClickListener {
	private NameCard card;
	private ActionSheetDialog dialog;
	
	ConfirmClickListener(NameCard card, ActionSheetDialog dialog) {
		this.card = card;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		NameCard.takePhoto(card);
		dialog.dismiss();
	}
}
