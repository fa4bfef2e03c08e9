/*
 * Selects rank time option 0 on the RankActivity when clicked. The sibling listeners pass 1, 2 and
 * 3.
 */
package com.galmeto.meshow.main.rank;

import android.view.View;

/**
 * 排行选项0点击事件监听类
 *
 */
final class RankTypeZeroListener implements View.OnClickListener {
	
	/**
	 * 排行榜主界面
	 */
	private RankActivity activity;
	
	/**
	 * 构造函数
	 * @param activity 当前有活动的Activity
	 */
	RankTypeZeroListener(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.selectRankTime(0);
	}

}
