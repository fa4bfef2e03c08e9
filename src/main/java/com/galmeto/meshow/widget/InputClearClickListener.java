/*
 * Click listener that empties the input field of the EditInputLayout it was built with, whatever
 * view was clicked.
 */
package com.galmeto.meshow.widget;

import android.view.View;

final class InputClearClickListener implements View.OnClickListener {


    private EditInputLayout inputLayout;
	InputClearClickListener(EditInputLayout inputLayout) {
        this.inputLayout = inputLayout;
	}

	@Override
	public final void onClick(View v) {
		inputLayout.input.setText("");

	}

}
