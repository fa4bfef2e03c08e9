/*
 * Turns messages into visibility changes on the marquee view, on the handler's thread: message 1
 * makes it invisible, 2 visible, others are ignored.
 */
package com.galmeto.meshow.room.gift;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class MarqueeHandler extends Handler {

	private MarqueeView view;
	
	MarqueeHandler(MarqueeView view) {
		this.view = view;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {

		// hide the view
		case 1:
			view.setVisibility(View.INVISIBLE);
			break;

		// show the view
		case 2:
			view.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
}
