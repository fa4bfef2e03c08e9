package com.galmeto.meshow.main.rank;

import android.view.View;

/**
 * 排行Tab0点击事件监听类
 *
 */
final class TabZeroListener implements View.OnClickListener {
	
	/**
	 * 排行榜主界面
	 */
	private RankActivity activity;
	
	/**
	 * 构造函数
	 * @param activity 当前有活动的Activity
	 */
	TabZeroListener(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Selects index 0 of selectStarWeek.
		activity.selectStarWeek(0);
	}

}
