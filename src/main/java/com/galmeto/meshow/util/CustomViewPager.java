/*
 * Provides a ViewPager whose swiping stays off until setScrollable(true) is called; while off,
 * touch events are neither handled nor intercepted, so they reach child views.
 */
package com.galmeto.meshow.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
	private boolean scrollable = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollable) {
        	return super.onTouchEvent(event);
		}
        // Returning false leaves the event unconsumed, so parent views may take it.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
	    if (scrollable) {
		     return super.onInterceptTouchEvent(event);
	    }
        return false;
    }

    public void setScrollable(boolean scrollable) {
	    this.scrollable = scrollable;
    }
}
