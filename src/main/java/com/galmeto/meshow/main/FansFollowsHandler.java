/*
 * Drives the fans or follows screen through four display states chosen by msg.what. State 1 is
 * loading with a first-page request, 2 is an error with a tappable retry, 3 is a plain error, and
 * 4 shows the list. Requests go out only for the two functionTag values checked, using the static
 * userId and requestManager on FansOrFollows. Any other what value is ignored.
 */
package com.galmeto.meshow.main;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.util.MeshowUtil;

final class FansFollowsHandler extends Handler
{
	FansFollowsHandler(FansOrFollows fansOrFollows)
	{
		super();
		this.fansOrFollows = fansOrFollows;
	}

	final FansOrFollows fansOrFollows;
	
	/**
	 * Overriding dispatchMessage rather than handleMessage routes every message through this
	 * switch, including messages that carry a callback.
	 */
	public final void dispatchMessage(Message msg)
	{
		switch (msg.what)
		{
			default:
				return;
	
			case 1:
				fansOrFollows.listView.setVisibility(View.GONE);
				fansOrFollows.progressBar.setVisibility(View.VISIBLE);
				fansOrFollows.errorView.setVisibility(View.VISIBLE);
				fansOrFollows.errorView.setText(R.string.kk_loading);
				
				// Page 1 is always requested here, while RetryClickableSpan requests the page
				// after adapter.getPageIndex().
				if (FansOrFollows.functionTag == 10003004)
				{
					ServerTask requestTask = RequestManager.getInstance().requestRoomCheck(FansOrFollows.userId, 1);
					if (requestTask != null)
						FansOrFollows.requestManager.add(requestTask);
				}
				else if (FansOrFollows.functionTag == 10003003)
				{
					ServerTask requestTask = RequestManager.getInstance().requestRoomUpdate(FansOrFollows.userId, 1, false);
					if (requestTask != null)
						FansOrFollows.requestManager.add(requestTask);
				}
				break;
	
			case 2:
				fansOrFollows.listView.setVisibility(View.GONE);
				fansOrFollows.progressBar.setVisibility(View.GONE);
				fansOrFollows.errorView.setVisibility(View.VISIBLE);
				
				String pleaseRetry = fansOrFollows.getString(R.string.kk_please_retry);
				// msg.arg1 must be a string resource id. The retry text is appended to it, and the
				// clickable span runs from MeshowUtil.getLocalizedOffset of the full length to the
				// end.
				SpannableString retryStr = new SpannableString(fansOrFollows.getString(msg.arg1) + pleaseRetry);
				retryStr.setSpan(new RetryClickableSpan(this), MeshowUtil.getLocalizedOffset(retryStr.length()), retryStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				fansOrFollows.errorView.setText(retryStr);
				// LinkMovementMethod is needed for the TextView to pass taps to the ClickableSpan.
				fansOrFollows.errorView.setMovementMethod(LinkMovementMethod.getInstance());
				break;
	
			case 3:
				fansOrFollows.listView.setVisibility(View.GONE);
				fansOrFollows.progressBar.setVisibility(View.GONE);
				fansOrFollows.errorView.setVisibility(View.VISIBLE);
				// msg.arg1 is again a string resource id, shown here with no retry link.
				fansOrFollows.errorView.setText(msg.arg1);
				break;
	
			case 4:
				fansOrFollows.listView.setVisibility(View.VISIBLE);
				fansOrFollows.progressBar.setVisibility(View.GONE);
				fansOrFollows.errorView.setVisibility(View.GONE);
				break;
		}
	}
}
