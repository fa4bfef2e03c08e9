/*
 * EditText that shows a clear icon as its right compound drawable while the field has focus and
 * holds text. Releasing a touch over that icon empties the field. It listens to its own focus and
 * text changes to keep the icon in step, and it keeps the focus state in a field so that typing
 * only brings the icon back while focused.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.galmeto.meshow.R;

/**
 * 带清除功能的EditText
 */
public class ClearEditText
		extends EditText
		implements TextWatcher, View.OnFocusChangeListener {
	/** 删除按钮图片 */
	private Drawable clearDrawable;

	private boolean focused;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			// 尝试读取xml中指定的右侧按钮图片
			clearDrawable = getCompoundDrawables()[2];
			// 没有指定图片则用默认图片库资源替代
			if (clearDrawable == null) {
				clearDrawable = getResources().getDrawable(R.drawable.btndelete_selector);
			}
			// 设置删除按钮边界
			clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable
					.getIntrinsicHeight());
			// 默认隐藏删除按钮
			setClearIconVisible(false);
			// The view registers itself as its own focus listener. A later
			// setOnFocusChangeListener call from outside would replace it, and the icon would then
			// no longer follow focus.
			setOnFocusChangeListener(this);
			addTextChangedListener(this);
		}
	}

	/**
	 * 因为 我们 不能直接给EditText 设置点击事件，所以我们用记住我们按下的位置来模拟它
	 * 因为我们的按钮只在 输入事件里才有，所以我们 只能在 ACTION_UP 这个事件里 去模拟，但必须是在 面板显示的情况下
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The check only runs while the icon is showing; index 2 of getCompoundDrawables is
			// the right-hand drawable.
			if (getCompoundDrawables()[2] != null) {
				// 靠近删除按钮区域判断
				boolean closed = event.getX() > getWidth() - getTotalPaddingRight() && event.getX
						() < getWidth() - getPaddingRight();
				// The hit zone is the strip between the right padding and the total right padding,
				// which includes the icon. For example, width 400, total right padding 60 and
				// right padding 10 give x between 340 and 390. The vertical position is not
				// checked.
				if (closed) {
					this.setText ("");
				}
			}
		}

		// The event still goes on to EditText, so cursor placement and focus work as usual.
		return super.onTouchEvent(event);
	}

	/**
	 * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		focused = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	private void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right,
				getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		if (focused) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
