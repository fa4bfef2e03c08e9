/*
 * Moves the two lists of MyLoveActivity between the loading, shown and retry states, based on
 * messages posted to this handler. msg.what picks the state (1 loading, 2 loaded, 3 failed) and
 * msg.arg2 picks the list: 1 is the follow list and 2 is the manage list. For what values 1 and 3,
 * any other arg2 value affects both lists. On failure, each retry view gets a listener that
 * reloads the matching adapter.
 */
package com.galmeto.meshow.main.myfollow;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class MyFollowHandler extends Handler
{
	/**
	 * The retry listeners read this field to reach the activity's adapters and progress views.
	 */
	final MyLoveActivity activity;
	MyFollowHandler(MyLoveActivity activi)
	{
		activity = activi;
	}
	
	@Override
	public final void dispatchMessage(Message msg)
	{
        switch (msg.what)
        {
        case 1:
            // Example: an arg2 of 0 passes both this check and the next one, so both lists switch
            // to loading.
            if (msg.arg2 != 2)
            {
                activity.followList.setVisibility(View.GONE);
                activity.followLoading.setVisibility(View.VISIBLE);
                activity.followProgress.setLoadingView();
            }
            if (msg.arg2 != 1)
            {
                activity.manageList.setVisibility(View.GONE);
                activity.manageLoading.setVisibility(View.VISIBLE);
                activity.manageProgress.setLoadingView();
            }
            break;
        case 2:
            // Unlike cases 1 and 3, only an arg2 of exactly 1 or 2 has an effect here; any other
            // value leaves both lists unchanged.
            if (msg.arg2 == 1)
            {
                activity.followLoading.setVisibility(View.GONE);
                activity.followList.setVisibility(View.VISIBLE);
                activity.followProgress.setNoView();
            }else if (msg.arg2 == 2){
                activity.manageLoading.setVisibility(View.GONE);
                activity.manageList.setVisibility(View.VISIBLE);
                activity.manageProgress.setNoView();
            }
            break;
        case 3:
            if (msg.arg2 != 2)
            {
                activity.followList.setVisibility(View.GONE);
                activity.followLoading.setVisibility(View.VISIBLE);
                // arg1 is passed to the retry view without change.
                activity.followProgress.setRetryView(msg.arg1);
                activity.followProgress.setRetryClickListener(new ListOneRetryListener(this));
            }
            if (msg.arg2 != 1)
            {
                activity.manageList.setVisibility(View.GONE);
                activity.manageLoading.setVisibility(View.VISIBLE);
                activity.manageProgress.setRetryView(msg.arg1);
                activity.manageProgress.setRetryClickListener(new ListTwoRetryListener(this));
            }
            break;
            default:
            {
            	String TAG = activity.TAG;
            }
        }
	}

}
