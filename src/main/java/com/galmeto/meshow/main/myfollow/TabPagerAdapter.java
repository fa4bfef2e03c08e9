/*
 * Supplies a fixed list of page views to a ViewPager. Each page's key object is the View itself:
 * it is added on instantiate and removed on destroy. Saving and restoring state do nothing.
 */
package com.galmeto.meshow.main.myfollow;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public final class TabPagerAdapter extends PagerAdapter
{
	private List pages;

	/**
	 * The activity argument is not stored; only the page list is kept, by reference.
	 */
	public TabPagerAdapter(MyLoveActivity activi, List pagesIn)
    {
		this.pages = pagesIn;
		
    }
	
    @Override
    public final void destroyItem(View arg0, int arg1, Object arg2)
    {
        ((ViewPager)arg0).removeView((View)pages.get(arg1));
    }

    @Override
    public final void finishUpdate(View arg0)
    {
    }

    @Override
    public final int getCount()
    {
        return pages.size();
    }

    @Override
    public final Object instantiateItem(View arg0, int arg1)
    {
        ((ViewPager)arg0).addView((View)pages.get(arg1), 0);
        return pages.get(arg1);
    }

    @Override
    public final boolean isViewFromObject(View arg0, Object arg1)
    {
        // A plain identity check is enough because instantiateItem returns the page View itself as
        // its key.
        return arg0==arg1;
    }

    @Override
    public final void restoreState(Parcelable arg0, ClassLoader arg1)
    {
    }

    @Override
    public final Parcelable saveState()
    {
        return null;
    }

    @Override
    public final void startUpdate(View arg0)
    {
    }
}
