/*
 * Handles a tap on the card's follow control. Without a usable session it prompts for login.
 * Otherwise it queues a follow or unfollow request for the card's user, chosen by the session's
 * current following state, and shows the request dialog with a matching message.
 */
package com.galmeto.meshow.main;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.net.RequestManager;

final class AttentionClickListener implements OnClickListener {
	private NameCard card;

	AttentionClickListener(NameCard nc) {
		this.card = nc;
	}

	public final void onClick(View v) {
		// Either check alone leads to the login prompt, so a session flagged as needing login is
		// refused even when it still holds a token.
		if (SessionManager.getInstance().isNeedLogin()
				|| TextUtils.isEmpty(SessionManager.getInstance().getToken())) {
			NameCard.promptLogin(card);
		} else {
			if (SessionManager.getInstance().isFollowing(card.userId)) {
				ServerTask task = RequestManager.getInstance().requestCancelFollow(card.userId);
				if (task != null) {
					card.requestQueue.add(task);
				}
				card.requestDialog.setMessage(card
						.getString(R.string.kk_cancel_attention_ing));
			} else {
				card.requestDialog.setMessage(card
						.getString(R.string.kk_add_attention_ing));
				ServerTask task = RequestManager.getInstance().requestFollow(card.userId);
				if (task != null) {
					card.requestQueue.add(task);
				}
			}
			card.requestDialog.show();
		}
	}

}
