/*
 * Click listener set on a ClearableEditText's inner EditText; its onClick has an empty body.
 */
package com.galmeto.meshow.util.widget;

import android.view.View;

final class EditClickListener implements View.OnClickListener {
	
	private ClearableEditText owner;
	
	EditClickListener(ClearableEditText owner){
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
	}

}
