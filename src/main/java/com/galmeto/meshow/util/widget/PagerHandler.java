/*
 * Handler that ignores its CustomViewPager argument and only defers to the base handleMessage.
 */
package com.galmeto.meshow.util.widget;

import android.os.Handler;
import android.os.Message;

final class PagerHandler
		extends Handler {
	PagerHandler(CustomViewPager cvp) {
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
}
