/*
 * Empties the owning ClearableEditText's text field when its clear button is tapped, unless the
 * field is fixed (inputType 0).
 */
package com.galmeto.meshow.util.widget;

import android.view.View;

final class ClearClickListener implements View.OnClickListener {
	
	private ClearableEditText owner;
	
	ClearClickListener(ClearableEditText owner){
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (owner.inputType == 0)
			;
		else {
			owner.editText.setText("");
		}
	}

}
