package com.galmeto.meshow.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * UiPoster's handler: runs on the main thread the Runnable a message carries in obj.
 */
final class DelayedMessageHandler extends Handler {

	DelayedMessageHandler() {
		// Bound to the main looper, so messages run there whichever thread builds the handler.
		super(Looper.getMainLooper());
	}

	@Override
	public final void handleMessage(Message msg) {
		((Runnable) msg.obj).run();
	}
}
