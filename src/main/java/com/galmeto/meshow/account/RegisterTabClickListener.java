/*
 * Click handler for a register tab that moves the ViewPager to the fixed page index given when it
 * is built. The page change listener then updates the tabs and the indicator.
 */
package com.galmeto.meshow.account;

import android.view.View;

public final class RegisterTabClickListener implements View.OnClickListener {

    private int index = 0;
    private UserRegister activity;

    public RegisterTabClickListener(UserRegister activity, int i) {
        this.activity = activity;
        index = i;
    }

    @Override
    public final void onClick(View v) {
        activity.viewPager.setCurrentItem(index);
    }
}
