/*
 * Reacts to a page being selected in MyLoveActivity's two-page pager. It recolors the two tab
 * titles, slides the cursor between its two x positions and records a stat for the chosen tab.
 * activity.currentTab holds the last selected page and is checked first, so selecting the page
 * already shown does nothing.
 */
package com.galmeto.meshow.main.myfollow;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.StatReporter;

public final class TabPageChangeListener implements ViewPager.OnPageChangeListener
{
	private MyLoveActivity activity;
	
	public TabPageChangeListener(MyLoveActivity activi)
	{
		this.activity = activi;
	}
	
    @Override
    public final void onPageSelected(int position)
    {
        // Without this guard, a repeat call for the current page would replay the cursor slide.
        if (position != activity.currentTab)
        {
            Animation moveAnim = null;
            switch (position)
            {
                case 0:
                    // Page 0 slides the cursor from cursorPosition to cursorOffset; page 1 runs
                    // the same path in reverse.
                    moveAnim = new TranslateAnimation(activity.cursorPosition, activity.cursorOffset, 0, 0);
                    activity.followTab.setTextColor(activity.getResources().getColor(R.color.kk_standard_blue));
                    activity.manageTab.setTextColor(activity.getResources().getColor(R.color.kk_room_text_gray));
                    StatReporter.recordStat(StatReporter.statCode8, StatReporter.statCode16);
                    break;
                case 1:
                    moveAnim = new TranslateAnimation(activity.cursorOffset, activity.cursorPosition, 0, 0);
                    activity.followTab.setTextColor(activity.getResources().getColor(R.color.kk_room_text_gray));
                    activity.manageTab.setTextColor(activity.getResources().getColor(R.color.kk_standard_blue));
                    StatReporter.recordStat(StatReporter.statCode8, StatReporter.statCode17);
                    break;
                default:
                    break;
            }
            activity.currentTab = position;
            // Fill-after keeps the cursor at its end x after the 300 ms slide, so it does not snap
            // back.
            moveAnim.setFillAfter(true);
            moveAnim.setDuration(300);
            activity.cursor.startAnimation(moveAnim);
        }
    }

    @Override
    public final void onPageScrolled(int arg0, float arg1, int arg2)
    {
    }

    @Override
    public final void onPageScrollStateChanged(int arg0)
    {
    }
}
