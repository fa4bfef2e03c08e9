/*
 * Retry button for the no-network state. A click reloads rank data through the activity held by
 * the RankHandler that created this listener.
 */
package com.galmeto.meshow.main.rank;

import android.view.View;

/**
 * 无网络环境重试点击事件监听类
 *
 */
final class NoNetworkRetryListener implements View.OnClickListener {

	/**
	 * 排行榜主界面Handler
	 */
	private RankHandler handler;
	
	/**
	 * 错误重试类构造函数
	 * @param handler	排行榜主界面Handler
	 */
	NoNetworkRetryListener(RankHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public final void onClick(View v) {
		handler.activity.loadRankData();
	}

}
