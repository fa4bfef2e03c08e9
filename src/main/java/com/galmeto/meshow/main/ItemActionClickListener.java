package com.galmeto.meshow.main;

import android.view.View;

import com.galmeto.meshow.account2.PhotoInfo;

final class ItemActionClickListener implements View.OnClickListener {

	private ForeshowAdapter owner;
	private PhotoInfo item;

	ItemActionClickListener(ForeshowAdapter adapter, PhotoInfo info) {
		owner = adapter;
		item = info;
	}

	@Override
	public final void onClick(View v) {

		ForeshowAdapter.enterRoom(owner, item);

	}

}
