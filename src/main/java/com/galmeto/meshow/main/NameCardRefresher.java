/*
 * Follows the same steps as NameCardRefreshTask2: queues user-account and then money-record
 * requests for the card's user, dropping any null task.
 */
package com.galmeto.meshow.main;

import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.net.RequestManager;

final class NameCardRefresher implements Runnable {
	private NameCard card;

	NameCardRefresher(NameCard nc) {
		this.card = nc;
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
