/*
 * On click, switches MyLoveActivity's pager to the page index fixed at construction. The page
 * change listener then restyles the tabs.
 */
package com.galmeto.meshow.main.myfollow;

import android.view.View;

public final class TabClickListener implements View.OnClickListener
{
	private MyLoveActivity activity;
	private int index = 0;

	public TabClickListener(MyLoveActivity activi, int index1)
	{
		activity = activi;
		index = index1;
	}
	
    @Override
    public final void onClick(View v)
    {
        activity.pager.setCurrentItem(index);
    }
}
