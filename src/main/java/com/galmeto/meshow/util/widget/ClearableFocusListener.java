/*
 * Shows or hides the clear button as focus moves, and scrolls the enclosing ScrollView to y 200 on
 * focus and back to 0 on blur.
 */
package com.galmeto.meshow.util.widget;

import android.view.View;
import android.widget.ScrollView;

final class ClearableFocusListener implements View.OnFocusChangeListener {
	
	private ClearableEditText owner;
	
	ClearableFocusListener(ClearableEditText owner){
		this.owner = owner;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (owner.fixedInput) {
			// Requires this widget's grandparent to be a ScrollView, or the cast throws; the
			// lookup runs on every focus change, before the scroll below.
			owner.scrollView = (ScrollView) owner.rootView.getParent().getParent();
		}
		if (hasFocus) {
			if (owner.editText.getText().length() > 0) {
				owner.clearButton.setVisibility(View.VISIBLE);
			} else if (owner.inputType != 0) {
				owner.clearButton.setVisibility(View.GONE);
			}
			// scrollView scroll up to visible
			if (owner.scrollView != null) {
				owner.scrollView.scrollTo(0, 200);
			}
		} else {
			if (owner.inputType != 0) {
				owner.clearButton.setVisibility(View.GONE);
			}

			if (owner.scrollView != null) {
				owner.scrollView.scrollTo(0, 0);
			}

		}
	}

}
