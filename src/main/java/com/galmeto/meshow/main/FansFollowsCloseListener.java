/*
 * Click handler that closes the fans or follows screen by calling finish() on the FansOrFollows
 * instance it was built with.
 */
package com.galmeto.meshow.main;

import android.view.View;

final class FansFollowsCloseListener implements View.OnClickListener
{
	FansFollowsCloseListener(FansOrFollows fansOrFollows)
	{	
		this.fansOrFollows = fansOrFollows;
	}

	private FansOrFollows fansOrFollows;
	
	public final void onClick(View v)
	{
		fansOrFollows.finish();
	}
}
