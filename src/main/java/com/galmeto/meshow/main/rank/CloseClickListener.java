/*
 * Closes the rank screen when clicked by finishing the RankActivity given at construction, and
 * does nothing else.
 */
package com.galmeto.meshow.main.rank;

import android.view.View;

/**
 * 关闭排行榜界面点击事件处理类
 *
 */
final class CloseClickListener implements View.OnClickListener {
	
	/**
	 * 排行榜主界面
	 */
	private RankActivity activity;
	
	/**
	 * 构造函数
	 * @param activity 当前有活动的Activity
	 */
	CloseClickListener(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();		
	}
}
