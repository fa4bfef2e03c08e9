/*
 * Clickable text span that loads more rank entries: it hides the list, shows progress and a
 * loading message, then requests the rank list for the activity's user and current rank type.
 */
package com.galmeto.meshow.main.rank;

import android.text.style.ClickableSpan;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.net.RequestManager;

final class RankLoadMoreSpan extends ClickableSpan {

	private RoomRankMessageHandler holder;

	RankLoadMoreSpan(RoomRankMessageHandler holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View widget) {
		String logTag = holder.activity.logTag;
		holder.activity.listView.setVisibility(View.GONE);
		holder.activity.progressBar.setVisibility(View.VISIBLE);
		holder.activity.errorInfo.setVisibility(View.VISIBLE);
		holder.activity.errorInfo.setText(R.string.kk_loading);
		ServerTask loadTask = RequestManager.getInstance().requestRankListByUser(holder.activity.userId, holder.activity.currentRankType);
		// The task is tracked in rankDataManager only when the request returns one; a null return
		// is not added.
		if (loadTask != null) {
			holder.activity.rankDataManager.add(loadTask);
		}
	}
}
