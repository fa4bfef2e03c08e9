/*
 * A ViewPager whose touch interception catches the IllegalArgumentException the superclass may
 * throw, prints its stack trace and reports no interception; both constructors forward to
 * ViewPager.
 */
package com.galmeto.meshow.imageviewer;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 拦截触屏事件时忽略父类抛出的 IllegalArgumentException
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context)
	{
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		boolean result = false;
		try
		{
			result = super.onInterceptTouchEvent(event);
		}
		catch (IllegalArgumentException ex)
		{
			// Returning false leaves the gesture with the child view instead of letting the
			// exception escape.
			ex.printStackTrace();
			result = false;
		}
		return result;
	}

}
