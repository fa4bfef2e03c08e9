/*
 * Runnable that queues an account request and a money-record request for the card's user on the
 * card's request queue, skipping either one when it is null.
 */
package com.galmeto.meshow.main;

import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.net.RequestManager;

final class NameCardRefreshTask implements Runnable {
	private NameCard card;
	
	NameCardRefreshTask(NameCard card) {
		this.card = card;
	}
	
	@Override
	public final void run() {
		ServerTask serverTask = RequestManager.getInstance().requestUserAccount(card.userId);
		if (serverTask != null) {
			card.requestQueue.add(serverTask);
		}
		
		serverTask = RequestManager.getInstance().requestMoneyRecord(card.userId);
		if (serverTask != null) {
			card.requestQueue.add(serverTask);
		}
	}
}
