/*
 * Retries the first, follow list: it reloads the follow adapter with argument 1 and puts that
 * list's progress view back into loading.
 */
package com.galmeto.meshow.main.myfollow;

import android.view.View;

final class ListOneRetryListener implements View.OnClickListener
{
	private MyFollowHandler handler;
	
	ListOneRetryListener(MyFollowHandler followHa)
	{
		handler = followHa;
	}
	
    @Override
    public final void onClick(View v)
    {
        if (handler.activity.followAdapter != null)
        {
            handler.activity.followAdapter.reload(1);
        }
        // This runs even when the adapter is null, so the progress view still switches to loading.
        handler.activity.followProgress.setLoadingView();
    }
}
