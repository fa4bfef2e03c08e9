/*
 * Text watcher that shows the EditInputLayout's delete button while its input holds text and hides
 * it when the input is empty, acting only in afterTextChanged.
 */
package com.galmeto.meshow.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class InputLayoutTextWatcher implements TextWatcher {


    private EditInputLayout inputLayout;
    
    InputLayoutTextWatcher(EditInputLayout inputLayout) {
        this.inputLayout = inputLayout;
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
		// GONE frees the button's layout space; for example, setting the text to "" gives length 0
		// here and hides the button.
		if (s.length() > 0)
			inputLayout.deleteButton.setVisibility(View.VISIBLE);
		else
			inputLayout.deleteButton.setVisibility(View.GONE);
	}

}
