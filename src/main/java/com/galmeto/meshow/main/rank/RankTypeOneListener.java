/*
 * Selects rank time option 1 on the RankActivity when clicked. The sibling listeners pass 0, 2 and
 * 3.
 */
package com.galmeto.meshow.main.rank;

import android.view.View;

/**
 * 排行选项1点击事件监听类
 *
 */
final class RankTypeOneListener implements View.OnClickListener {
	
	/**
	 * 排行榜主界面
	 */
	private RankActivity activity;
	
	/**
	 * 构造函数
	 * @param activity 当前有活动的Activity
	 */
	RankTypeOneListener(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.selectRankTime(1);
	}

}
