/*
 * Queues a user-account request and then a money-record request for the card's user on the card's
 * request queue. Either one is skipped when the request manager returns null.
 */
package com.galmeto.meshow.main;

import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.net.RequestManager;

final class NameCardRefreshTask2 implements Runnable {
	private NameCard card;

	NameCardRefreshTask2(NameCard nc3) {
		this.card = nc3;
	}

	public final void run() {
		ServerTask task = RequestManager.getInstance().requestUserAccount(
				card.userId);
		if (task != null) {
			card.requestQueue.add(task);
		}
		ServerTask task2 = RequestManager.getInstance().requestMoneyRecord(
				card.userId);
		if (task2 != null) {
			card.requestQueue.add(task2);
		}
	}
}
