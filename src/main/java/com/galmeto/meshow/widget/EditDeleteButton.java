/*
 * Compound input that inflates an EditText and an ImageButton into itself. It attaches a text
 * watcher to the field and a click listener to the button, and both are given this view.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galmeto.meshow.R;

/**
 * 此控件实现一个edittext和一个删除按钮，主要应用在输入密码和 用户名的地方，也可以用于公共的edittext
 * 
 */
public class EditDeleteButton
		extends LinearLayout {

	
	// 密码输入框
	EditText input;
	// 删除按钮
	ImageButton deleteButton;

	/**
	 * 代码生成控件是调用此函数
	 */
	public EditDeleteButton(Context context) {
		// This constructor inflates no children, so input and deleteButton stay null and setHint
		// must not be called on a view built this way.
		super(context);
	}

	/**
	 * 填充xml时初始化用的函数
	 */
	public EditDeleteButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		// Passing this with true attaches the inflated views directly under this layout, so the
		// findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.kk_edit_delete_show, this, true);
		input = (EditText) findViewById(R.id.edit_input_pwd);
		deleteButton = (ImageButton) findViewById(R.id.btn_delete_pwd);

		input.addTextChangedListener(new DeleteButtonTextWatcher(this));

		deleteButton.setOnClickListener(new ClearTextClickListener(this));
	}

	public void setHint(String str) {
		input.setHint(str);
	}
}
