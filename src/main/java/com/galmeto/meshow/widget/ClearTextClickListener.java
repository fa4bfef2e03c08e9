/*
 * Click listener that empties the input field of the EditDeleteButton it was built with, whatever
 * view was clicked.
 */
package com.galmeto.meshow.widget;

import android.view.View;

final class ClearTextClickListener implements View.OnClickListener {

    private EditDeleteButton deleteButton;

	ClearTextClickListener(EditDeleteButton deleteButton) {
		this.deleteButton = deleteButton;
	}
	

	@Override
	public final void onClick(View v) {
		deleteButton.input.setText("");

	}

}
