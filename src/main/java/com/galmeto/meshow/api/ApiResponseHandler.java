package com.galmeto.meshow.api;

import android.os.Handler;
import android.os.Message;

/**
 * Delivers an ApiUrlBuilder handler's messages on the looper of the thread that made it.
 */
final class ApiResponseHandler extends Handler {
	private ApiUrlBuilder owner;

	/**
	 * The no-argument Handler constructor binds to the calling thread's looper, which must exist.
	 */
	ApiResponseHandler(ApiUrlBuilder owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message message) {
		// Runs on that looper; the owner does the actual dispatch.
		owner.handleMessage(message);
	}
}
