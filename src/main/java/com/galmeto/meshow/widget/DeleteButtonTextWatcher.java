/*
 * Text watcher that shows the delete button of an EditDeleteButton while the text is non-empty and
 * hides it otherwise, acting only after each edit is applied.
 */
package com.galmeto.meshow.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class DeleteButtonTextWatcher implements TextWatcher {
	private EditDeleteButton deleteButton;
	DeleteButtonTextWatcher(EditDeleteButton deleteButton) {
		this.deleteButton = deleteButton;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void afterTextChanged(Editable s) {
		// GONE rather than INVISIBLE, so a hidden button gives up its layout space; deleting the
		// last character (length 0) takes the else branch.
		if (s.length() > 0)
			deleteButton.deleteButton.setVisibility(View.VISIBLE);
		else
			deleteButton.deleteButton.setVisibility(View.GONE);
	}

}
