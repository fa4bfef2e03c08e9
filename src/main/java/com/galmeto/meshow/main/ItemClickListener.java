/*
 * Routes clicks using the ForeshowItem stored as the view's tag. Type 1 items, and items with no
 * path but a positive size, enter a room through ForeshowAdapter.enterRoom; other items with a
 * path open ActionWebview with the path and title as extras. Views without such a tag, and items
 * matching neither case, do nothing.
 */
package com.galmeto.meshow.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.meshow.account2.ForeshowItem;

final class ItemClickListener implements View.OnClickListener
{

	private ForeshowAdapter owner;

	ItemClickListener(ForeshowAdapter adapter){
		owner = adapter;
	}
	@Override
	public final void onClick(View v){

		if (v.getTag() == null || !(v.getTag() instanceof ForeshowItem)) {

			// views without an item tag are ignored

		} else {

			ForeshowItem pInfo = (ForeshowItem) v.getTag();

			boolean isMatch = (pInfo.type == 1);
			boolean isWeb = (!TextUtils.isEmpty(pInfo.path));

			if (isMatch || (!isWeb && pInfo.size > 0)) {

				ForeshowAdapter.enterRoom(owner, pInfo);

			} else if (isWeb) {

				Intent intent = new Intent(owner.context, ActionWebview.class);

				intent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.url", pInfo.path);
				intent.putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.title", pInfo.title);

				owner.context.startActivity(intent);
			}

		}
	}

}
