/*
 * Keeps the register tabs in step with the ViewPager. On each real page change it recolors the two
 * tab labels, focuses that page's input and slides the cursor indicator under the selected tab.
 */
package com.galmeto.meshow.account;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public final class RegisterPageChangeListener implements ViewPager.OnPageChangeListener {

    private UserRegister activity;
    private int indicatorOffset;

    public RegisterPageChangeListener(UserRegister activity) {
        this.activity = activity;
        // Gives the indicator's x position under the second tab; cursorOffset 20 and tabWidth 100
        // give 140. The value is fixed when the listener is built.
        this.indicatorOffset = activity.cursorOffset * 2 + activity.tabWidth;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset,
                                     int positionOffsetPixels) {

    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageSelected(int position) {
        // Selecting the page that is already shown does nothing, so the animation is not replayed.
        if (position != activity.currentPage) {
            Animation animation = null;
            switch (position) {
            case 0:
                animation = new TranslateAnimation(indicatorOffset, 0, 0, 0);
                activity.phoneRegisterTab.setTextColor(Color.parseColor("#37a7e7"));
                activity.userNameRegisterTab.setTextColor(Color.parseColor("#FF909090"));
                activity.phoneInput.requestFocus();
                break;
            case 1:
                activity.accountInput.requestFocus();
                animation = new TranslateAnimation(activity.cursorOffset, indicatorOffset, 0, 0);
                activity.phoneRegisterTab.setTextColor(Color.parseColor("#FF909090"));
                activity.userNameRegisterTab.setTextColor(Color.parseColor("#37a7e7"));
                break;
            }
            // RegisterNextClickListener reads currentPage to pick the field whose keyboard it
            // hides.
            activity.currentPage = position;
            // Fill-after keeps the indicator at its end position once the 300 ms animation ends,
            // instead of snapping back.
            animation.setFillAfter(true);
            animation.setDuration(300);
            activity.cursorView.startAnimation(animation);
        }
    }
}
