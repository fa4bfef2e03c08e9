/*
 * A labelled text field with a clear button, inflated from a layout and configured by one integer
 * inputType attribute that selects both behaviour and maximum length. Four helper listeners share
 * its package-private fields: the text watcher toggles the clear button and enables a sibling
 * submit button, the focus listener shows or hides the button and scrolls an enclosing ScrollView,
 * and the clear listener empties the field.
 */
package com.galmeto.meshow.util.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galmeto.meshow.R;

import java.util.ArrayList;
import java.util.List;

public class ClearableEditText extends FrameLayout {
	private TextView labelView;
	EditText editText;

	int inputType;

	boolean fixedInput = false;

	ImageButton clearButton;
	ScrollView scrollView;

	/**
	 * Because inflate attaches the layout to this view, rootView is this widget itself, so
	 * rootView.getParent() is its container.
	 */
	View rootView;

	Button submitButton;

	/**
	 * Filled once by the text watcher with every ClearableEditText in the same container,
	 * including this one.
	 */
	List siblingEditTexts = new ArrayList();

	/**
	 * No layout is inflated here, so editText and the other views stay null.
	 */
	public ClearableEditText(Context context) {
		super(context);
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		rootView = LayoutInflater.from(context).inflate(
				 R.layout.kk_edittext_with_label,this, true);
		TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ClearableEditText);
		String lbl = styledAttributes.getString(0);
		inputType = styledAttributes.getInt(2, 0);
		// draw label layout
		labelView = (TextView) rootView.findViewById(R.id.labelText);
		labelView.setText(lbl);
		editText = (EditText) rootView.findViewById(R.id.editText);
		clearButton = (ImageButton) findViewById(R.id.clearBtn);
		// hint
		String hint = styledAttributes.getString(1);
		if (!TextUtils.isEmpty(hint)) {
			editText.setHint(hint);
		}
		// inputType 0: fixed, not editable
		if (inputType == 0) {
			editText.setFocusable(false);
			editText.setFocusableInTouchMode(false);
			editText.setClickable(true);
			clearButton.setVisibility(INVISIBLE);
		}
		styledAttributes.recycle();

		// numeric keyboard

		if (inputType == 11
				|| inputType == 2
				|| inputType == 16) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		// limit length to the inputType value
		if (inputType > 0) {
			InputFilter.LengthFilter filter = new InputFilter.LengthFilter(inputType);
			editText.setFilters(new InputFilter[] { filter });
		}
		// these fields look up their enclosing ScrollView on focus change
		if (inputType == 2 || inputType == 0) {
			fixedInput = true;
		}
		editText.addTextChangedListener(new ClearableTextWatcher(this));
		editText.setOnFocusChangeListener(new ClearableFocusListener(this));
		clearButton.setOnClickListener(new ClearClickListener(this));
		
		editText.setOnClickListener(new EditClickListener(this));
	}

	public final String getText() {
		return editText.getText().toString();
	}

}
