/*
 * On tap, calls NameCard.showToolbarMenu. If the session has a token and does not need login, it
 * then queues a requestReport call for the card's user with 0 as the second argument; otherwise it
 * prompts for login.
 */
package com.galmeto.meshow.main;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.net.RequestManager;

final class BuyClickListener implements OnClickListener {
	private NameCard card;

	BuyClickListener(NameCard nc) {
		this.card = nc;
	}

	public final void onClick(View v) {
		NameCard.showToolbarMenu(card, true);
		if (SessionManager.getInstance().isNeedLogin()
				|| TextUtils.isEmpty(SessionManager.getInstance().getToken())) {
			NameCard.promptLogin(card);
		} else {
			ServerTask task = RequestManager.getInstance().requestReport(card.userId, 0L);
			if (task != null) {
				card.requestQueue.add(task);
			}
		}
	}
}
