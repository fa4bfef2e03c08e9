/*
 * Watches a ClearableEditText's input: after each edit it toggles the clear button and removes a
 * leading zero from type-2 fields, and on each change it checks every sibling field in the same
 * container to enable or disable their shared submit button.
 */
package com.galmeto.meshow.util.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.galmeto.meshow.util.MeshowUtil;

import java.util.Iterator;

final class ClearableTextWatcher implements TextWatcher {
	
	private CharSequence lastText;
	private int selectionStart;
	private int selectionEnd;
	private ClearableEditText owner;
	
	ClearableTextWatcher(ClearableEditText owner){
		this.owner = owner;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		selectionStart = owner.editText.getSelectionStart();
		selectionEnd = owner.editText.getSelectionEnd();
		if(s.length() > 0){
			// Typing "0" into an empty type-2 field: s is "0" and the selection is 1, so delete(0,
			// 1) empties it and the cursor returns to 0.
			if (owner.inputType == 2  && s.length() == 1 && lastText.length() == 1) {
				String input_number_first = s.toString();				
				if (!TextUtils.isEmpty(input_number_first) && input_number_first.equalsIgnoreCase("0")) {
					owner.clearButton.setVisibility(View.GONE);
					s.delete(selectionStart - 1, selectionEnd);
					owner.editText.setSelection(selectionStart - 1);
				}else{
					owner.clearButton.setVisibility(View.VISIBLE);
				}
			}else{
				owner.clearButton.setVisibility(View.VISIBLE);
			}
	
		}else{
			if(owner.inputType != 0){//input
				owner.clearButton.setVisibility(View.GONE);
			}
		}

		// a fixed field never shows the clear button
		if (owner.inputType == 0 && owner.clearButton != null){
			owner.clearButton.setVisibility(View.GONE);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		lastText = s;
		
		// The scan runs only while the list is empty; the owner is one of the container's
		// children, so one scan fills it for good. The last Button child becomes the submit
		// button.
		if (owner.siblingEditTexts.size() == 0) {
			ViewParent parent = owner.rootView.getParent();
			if (owner.siblingEditTexts != null) {
				owner.siblingEditTexts.clear();
				for (int i = 0; i < ((ViewGroup) parent).getChildCount(); ++i) {
					View view = ((ViewGroup) parent).getChildAt(i);
					if (view instanceof ClearableEditText) {
						owner.siblingEditTexts.add((ClearableEditText) view);
					}
					if (view instanceof Button) {
						owner.submitButton = (Button) view;
					}
				}
			}
		}

		// check whether every sibling field holds valid input
		boolean phoneLegal = false;
		boolean passwordLegal = false;
		boolean verifycodeLegal = false;
		boolean fixedNameLegal = false;

		// Each field sets at most one flag, chosen by its type: type 11 needs exactly 11
		// characters, type 16 any text, type 2 a number other than "0", type 0 any text.
		for (Iterator iter = owner.siblingEditTexts.iterator(); iter.hasNext();) {
			ClearableEditText et = (ClearableEditText) iter.next();
			if (et.inputType == 11
					&& et.getText().length() > 0
					&& et.getText().length() == 11) {
				phoneLegal = true;
			} else if (et.inputType == 16
					&& et.getText().length() > 0) {
				passwordLegal = true;
			} else if ((et.inputType == 2)
					&& MeshowUtil.isNumeric(et.getText())
					&& !et.getText().equalsIgnoreCase("0")) {				
				verifycodeLegal = true;
			} else if (et.inputType == 0
					&& et.getText().length() > 0)
				fixedNameLegal = true;
		}

		if (owner.submitButton != null) {
			// All four flags must be true, so a container lacking any one of these field types
			// never enables its button.
			owner.submitButton.setEnabled(phoneLegal && passwordLegal && verifycodeLegal
					&& fixedNameLegal);
			owner.submitButton.setClickable(phoneLegal && passwordLegal
					&& verifycodeLegal && fixedNameLegal);
		}
	}

}
