/*
 * Retries the second, manage list: it reloads the manage adapter with argument 2 and puts that
 * list's progress view back into loading.
 */
package com.galmeto.meshow.main.myfollow;

import android.view.View;

final class ListTwoRetryListener implements View.OnClickListener
{
	private MyFollowHandler handler;
	
	ListTwoRetryListener(MyFollowHandler followHa)
	{
		handler = followHa;
	}
	
    @Override
    public final void onClick(View v)
    {
        if (handler.activity.manageAdapter != null)
        {
            handler.activity.manageAdapter.reload(2);
        }
        // This runs even when the adapter is null, so the progress view still switches to loading.
        handler.activity.manageProgress.setLoadingView();
    }
}
