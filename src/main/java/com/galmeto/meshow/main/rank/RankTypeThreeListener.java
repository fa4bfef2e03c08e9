/*
 * Selects rank time option 3 on the RankActivity when clicked. The sibling listeners pass 0, 1 and
 * 2.
 */
package com.galmeto.meshow.main.rank;

import android.view.View;

/**
 * 排行选项3点击事件监听类
 *
 */
final class RankTypeThreeListener implements View.OnClickListener {
	
	/**
	 * 排行榜主界面
	 */
	private RankActivity activity;
	
	/**
	 * 构造函数
	 * @param activity 当前有活动的Activity
	 */
	RankTypeThreeListener(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.selectRankTime(3);
	}

}
