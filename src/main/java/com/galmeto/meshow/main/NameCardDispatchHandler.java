/*
 * Overrides dispatchMessage directly, so posted callbacks and handleMessage are bypassed; message
 * 1 makes the card's photo scroller reload its visible items.
 */
package com.galmeto.meshow.main;

import android.os.Handler;
import android.os.Message;

final class NameCardDispatchHandler extends Handler {
	private NameCard card;

	NameCardDispatchHandler(NameCard nc) {
		this.card = nc;
	}

	public final void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 1:
			card.photoScroller.reloadVisible();
			break;
		default:
			break;
		}
	}
}
