package com.galmeto.meshow.main.rank;

import android.view.View;

/**
 * 服务器错误重试点击事件监听类
 *
 */
final class ServerErrorRetryListener implements View.OnClickListener {

	/**
	 * 排行榜主界面Handler
	 */
	private RankHandler handler;
	
	/**
	 * 错误重试类构造函数
	 * @param handler	排行榜主界面Handler
	 */
	ServerErrorRetryListener(RankHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public final void onClick(View v) {
		// Retrying reloads the current rank data through the activity held by the handler.
		handler.activity.loadRankData();
	}

}
