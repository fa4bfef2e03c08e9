/*
 * Page-change listener that CustomViewPager registers on itself; onPageSelected reads the pager's
 * custom listener into a local without calling it, and the scroll callbacks have empty bodies.
 */
package com.galmeto.meshow.util.widget;

import android.support.v4.view.ViewPager;

import com.galmeto.meshow.imageviewer.ImagePageListener;

final class PagerChangeListener implements ViewPager.OnPageChangeListener {
	
	private CustomViewPager pager;
	
	PagerChangeListener(CustomViewPager pager){
		this.pager = pager;
	}

	@Override
	public final void onPageSelected(int arg0) {
		ImagePageListener customPageChangeListener = this.pager.customPageChangeListener; 
	}
	
	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {

	}
	
	@Override
	public final void onPageScrollStateChanged(int arg0) {

	}

}
