/*
 * Clickable text span that, when tapped, asks the handler's activity to load the rank list again.
 */
package com.galmeto.meshow.room;

import android.text.style.ClickableSpan;
import android.view.View;

final class RetryClickSpan extends ClickableSpan{

	private RankMessageHandler handler;
	
	RetryClickSpan(RankMessageHandler act){
		this.handler = act;
	}
	
	@Override
	public final void onClick(View widget) {
		handler.activity.loadRank();
	}

}
