/*
 * Input row that inflates an EditText and an ImageButton into itself. It attaches a text watcher
 * to the field and a click listener to the button, and both are given this view.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galmeto.meshow.R;

public class EditInputLayout
		extends LinearLayout {

	// 输入框
	EditText input;
	// 删除按钮
	ImageButton deleteButton;

	/**
	 * 代码生成控件是调用此函数
	 */
	public EditInputLayout(Context context) {
		// This constructor inflates nothing, so input stays null and setHint needs a view built
		// from XML.
		super(context);
	}

	/**
	 * 填充xml时初始化用的函数
	 */
	public EditInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The inflated views are attached under this layout, which lets the findViewById calls
		// below locate them.
		LayoutInflater.from(context).inflate(R.layout.kk_edit_input_layout, this, true);
		input = (EditText) findViewById(R.id.edt_input);
		deleteButton = (ImageButton) findViewById(R.id.btn_delete);

		input.addTextChangedListener(new InputLayoutTextWatcher(this));

		deleteButton.setOnClickListener(new InputClearClickListener(this));
	}

	public void setHint(String str) {
		input.setHint(str);
	}
}
