/*
 * Draws a row of indicator images, one ImageView per page, with the selected one using a second
 * drawable. Size, spacing, count and both drawables come from styled attributes in the
 * two-argument constructor, but no views exist until setCount builds them; setCurrentPosition then
 * swaps the drawables.
 */
package com.galmeto.meshow.util.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeto.meshow.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义指示器
 *
 */
public class CustomIndicator extends LinearLayout {

	private Context context;
	private int count = 0;
	private int position = 0;
	private Drawable normalDrawable;
	private Drawable selectedDrawable;
	private int spacing; // 间距
	private int width;
	private int height;
	private List indicatorViews = new ArrayList();

	public CustomIndicator(Context context) {
		super(context);
	}

	/**
	 * Attribute indices: 0 count, 1 width, 2 height, 3 spacing, 4 normal drawable, 5 selected
	 * drawable. The other constructors leave width and height 0 and both drawables null.
	 */
	public CustomIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray styledAttributes = this.context.obtainStyledAttributes(attrs,
				R.styleable.KKCustomIndicator);
		this.spacing = (int)styledAttributes.getDimension(3, 0);
		this.width = (int)styledAttributes.getDimension(1, 0);
		this.height = (int)styledAttributes.getDimension(2, 0);
		this.count = styledAttributes.getInteger(0, 0);		
		this.normalDrawable = styledAttributes.getDrawable(4);
		this.selectedDrawable = styledAttributes.getDrawable(5);
		styledAttributes.recycle();
	}

	@SuppressLint("NewApi")
	public CustomIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCurrentPosition(int position) {
		// Does nothing until setCount has created views, even when count came from attributes.
		if(this.count == 0 || this.indicatorViews.isEmpty()) {
			return;
		}		
		this.position = position;
		// Clamps into range: with count 5, position 7 becomes 4 and -1 becomes 0.
		if(this.position < 0) {
			this.position = 0;
		}
		if(this.position > this.count - 1) {
			this.position = this.count - 1;
		}
		for(int i = 0; i < this.count; ++i) {
			((ImageView)this.indicatorViews.get(i)).setBackgroundDrawable(this.normalDrawable);
		}		
		((ImageView)this.indicatorViews.get(this.position)).setBackgroundDrawable(this.selectedDrawable);
	}

	public void setCount(int count) {
		this.count = count;
		this.position = 0;
		this.indicatorViews.clear();
		this.removeAllViews();
		// Width or height 0 falls back to WRAP_CONTENT; every image but the last gets spacing as
		// its right margin, so gaps sit only between them.
		for(int i = 0; i < this.count; ++i) {
			ImageView view = new ImageView(getContext());
			this.indicatorViews.add(view);
			LayoutParams params = new LayoutParams(
					this.width == 0 ? LayoutParams.WRAP_CONTENT : this.width, 
					this.height == 0 ? LayoutParams.WRAP_CONTENT : this.height
					);
			if (i != this.count - 1) {
				params.rightMargin = this.spacing;
			}										
			view.setLayoutParams(params);
			view.setBackgroundDrawable(this.normalDrawable);
			this.addView(view);
		}	
		this.setCurrentPosition(0);		
	}
}
