package com.galmeto.meshow.main.rank;

import android.view.View;

/**
 * 排行Tab1点击事件监听类
 *
 */
final class TabOneListener implements View.OnClickListener {
	
	/**
	 * 排行榜主界面
	 */
	private RankActivity activity;
	
	/**
	 * 构造函数
	 * @param activity 当前有活动的Activity
	 */
	TabOneListener(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Selects index 1 of selectStarWeek.
		activity.selectStarWeek(1);
	}

}
