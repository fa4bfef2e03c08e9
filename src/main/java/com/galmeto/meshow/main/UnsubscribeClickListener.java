/*
 * Unsubscribes one item when clicked. A user who needs to log in is sent to UserLogin instead.
 * Otherwise an unsubscribe request for the item is queued on the owning activity's request
 * manager, and that activity's loading dialog is shown with an unsubscribing message.
 */
package com.galmeto.meshow.main;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.ForeshowItem;
import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.net.RequestManager;

final class UnsubscribeClickListener implements View.OnClickListener {

	private ForeshowAdapter owner;
	private ForeshowItem item;

	UnsubscribeClickListener(ForeshowAdapter adapter, ForeshowItem info) {
		owner = adapter;
		item = info;
	}

	@Override
	public final void onClick(View v) {

		if (SessionManager.getInstance().isNeedLogin()) {
			Intent myIntent = new Intent(owner.context, UserLogin.class);
			owner.context.startActivity(myIntent);
		} else {
			ServerTask req = RequestManager.getInstance().requestUnsubscribeAct(item);
			owner.activity.requestManager.add(req);

			owner.activity.loadingDialog.setMessage(owner.activity.getString(R.string.kk_foreshow_unsubing));
			owner.activity.loadingDialog.show();
		}
	}
}
