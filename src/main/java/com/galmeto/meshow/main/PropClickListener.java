/*
 * Handles taps on a prop image in PropListAdapter, acting only when the list belongs to the
 * signed-in user. An eligible item with a positive level is sent through requestUserBadge, and one
 * with a positive kind through requestTransfer. Each request runs behind the adapter's progress
 * dialog.
 */
package com.galmeto.meshow.main;

import android.view.View;
import android.view.View.OnClickListener;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.ItemKey;
import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.net.RequestManager;

final class PropClickListener implements OnClickListener {
	private PropListAdapter adapter;

	PropClickListener(PropListAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onClick(View v) {
		if (adapter.userId == SessionManager.getInstance().getUserId()) {
			ItemKey key = (ItemKey) v.getTag();
			// Only items whose timestamp is not 0 and whose height is 2 can be chosen. Height 2 is
			// the value onCarChanged and onLuckyIdChanged give to items that are not selected.
			// Level is checked before kind.
			if (key.timestamp == 0 || key.height != 2) {
				return;
			}
			if (key.level > 0) {
				adapter.progressDialog.setMessage(adapter.context
						.getString(R.string.kk_name_card_set_default_car));
				adapter.progressDialog.show();
				ServerTask task = RequestManager.getInstance().requestUserBadge(key.level);
				if (task != null) {
					adapter.requestManager.add(task);
				}
			} else if (key.kind > 0) {
				adapter.progressDialog.setMessage(adapter.context
						.getString(R.string.kk_name_card_set_default_luck_id));
				adapter.progressDialog.show();
				ServerTask task = RequestManager.getInstance().requestTransfer(key);
				if (task != null) {
					adapter.requestManager.add(task);
				}
			}
		}
	}

}
