package com.galmeto.meshow.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Switches the lucky-star bar between its title (message 1) and the last win (message 2).
 */
final class LuckyStarHandler extends Handler {
	private LuckyStarProgressBar bar;

	LuckyStarHandler(LuckyStarProgressBar bar) {
		this.bar = bar;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			LuckyStarProgressBar.showTitleAnimated(bar, true);
			break;
		case 2:
			LuckyStarProgressBar.showLastWinAnimated(bar, true);
			break;
		// Any other what is ignored and leaves the bar as it is.
		default:
			break;
		}
	}
}
