/*
 * Click listener bound to one item that passes the item and its adapter to
 * ForeshowAdapter.enterRoom on every click.
 */
package com.galmeto.meshow.main;

import android.view.View;

import com.galmeto.meshow.account2.ForeshowItem;

final class ItemActionClickListener implements View.OnClickListener {

	private ForeshowAdapter owner;
	private ForeshowItem item;

	ItemActionClickListener(ForeshowAdapter adapter, ForeshowItem info) {
		owner = adapter;
		item = info;
	}

	@Override
	public final void onClick(View v) {

		ForeshowAdapter.enterRoom(owner, item);

	}

}
