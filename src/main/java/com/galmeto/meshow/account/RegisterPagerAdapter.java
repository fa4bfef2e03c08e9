/*
 * Serves a fixed list of page views to the ViewPager. A page is added on instantiate and removed
 * on destroy, and no state is saved.
 */
package com.galmeto.meshow.account;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public final class RegisterPagerAdapter extends PagerAdapter {

    /**
     * Raw list; every element must be a View, because the methods below cast each entry.
     */
    private List pages;

    public RegisterPagerAdapter(UserRegister register, List list) {
        this.pages = list;
    }

    @Override
    public final void destroyItem(View arg0, int arg1, Object arg2) {
        ((ViewPager) arg0).removeView((View) pages.get(arg1));
    }

    @Override
    public final void finishUpdate(View arg0) {

    }

    @Override
    public final int getCount() {
        return pages.size();
    }

    @Override
    public final Object instantiateItem(View arg0, int arg1) {
        ((ViewPager) arg0).addView((View) pages.get(arg1), 0);
        return pages.get(arg1);
    }

    @Override
    public final boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public final void restoreState(Parcelable arg0, ClassLoader arg1) {

    }

    @Override
    public final Parcelable saveState() {
        return null;
    }

    @Override
    public final void startUpdate(View arg0) {

    }

}
