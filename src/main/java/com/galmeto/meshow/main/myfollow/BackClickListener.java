/*
 * Closes the held MyLoveActivity when clicked and plays a slide-out-to-right exit transition
 * instead of the default one.
 */
package com.galmeto.meshow.main.myfollow;

import android.view.View;

import com.galmeto.meshow.R;

final class BackClickListener implements View.OnClickListener
{
	private MyLoveActivity activity;
	
	BackClickListener(MyLoveActivity activi)
	{
		activity = activi;
	}
	
    @Override
    public final void onClick(View v)
    {
        activity.finish();
        // This must run right after finish() so that this pair of animations replaces the default
        // exit transition.
        activity.overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
    }
}
