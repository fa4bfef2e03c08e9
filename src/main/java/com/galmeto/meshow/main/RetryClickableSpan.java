/*
 * Tapping the retry link set up by FansFollowsHandler returns the screen to its loading state and
 * requests a page again. It uses the same two functionTag branches as the handler's first load.
 */
package com.galmeto.meshow.main;

import android.text.style.ClickableSpan;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.account2.ServerTask;

final class RetryClickableSpan extends ClickableSpan
{
	RetryClickableSpan(FansFollowsHandler handler)
	{
		super();
		this.handler = handler;
	}

	public final void onClick(View v)
	{	
		handler.fansOrFollows.listView.setVisibility(View.GONE);
		handler.fansOrFollows.progressBar.setVisibility(View.VISIBLE);
		handler.fansOrFollows.errorView.setVisibility(View.VISIBLE);
		handler.fansOrFollows.errorView.setText(R.string.kk_loading);
		
		if (FansOrFollows.functionTag == 10003004)
		{
			// The page requested is adapter.getPageIndex() plus one, so a page index of 2 makes a
			// retry request page 3. The task is queued only if RequestManager returns one.
			ServerTask requestTask = RequestManager.getInstance().requestRoomCheck(FansOrFollows.userId, handler.fansOrFollows.adapter.getPageIndex() + 1);
			if (requestTask != null)
				FansOrFollows.requestManager.add(requestTask);
		}
		else if (FansOrFollows.functionTag == 10003003)
		{
			ServerTask requestTask = RequestManager.getInstance().requestRoomUpdate(FansOrFollows.userId, handler.fansOrFollows.adapter.getPageIndex() + 1, false);
			if (requestTask != null)
				FansOrFollows.requestManager.add(requestTask);
		}
	}

	private FansFollowsHandler handler;
}
