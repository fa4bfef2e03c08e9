/*
 * Runs on a new thread started by NameCardHandler after a photo upload. It queues user-account and
 * money-record requests for the card's user, skipping any that the request manager returns as
 * null.
 */
package com.galmeto.meshow.main;

import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.net.RequestManager;

final class NameCardHandlerTask implements Runnable {
	private NameCardHandler handler;

	NameCardHandlerTask(NameCardHandler nh2) {
		this.handler = nh2;
	}

	public final void run() {
		ServerTask task = RequestManager.getInstance().requestUserAccount(
				handler.card.userId);
		if (task != null) {
			handler.card.requestQueue.add(task);
		}
		ServerTask task2 = RequestManager.getInstance().requestMoneyRecord(
				handler.card.userId);
		if (task2 != null) {
			handler.card.requestQueue.add(task2);
		}
	}
}
