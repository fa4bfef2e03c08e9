package com.galmeto.meshow.main.rank;

import android.view.animation.Animation;

/**
 * 排行Tab页面切换动画监听类
 *
 */
final class TabAnimationListener implements Animation.AnimationListener {
	
	/**
	 * 排行榜主界面
	 */
	private RankActivity activity;
	
	/**
	 * 构造函数
	 * @param activity 当前有活动的Activity
	 */
	TabAnimationListener(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation arg0) {
		// Data loads only after the tab-switch animation finishes, so a cancelled animation may
		// skip or trigger the load.
		activity.loadRankData();
	}

	@Override
	public final void onAnimationRepeat(Animation arg0) {
		// nothing to do
	}

	@Override
	public final void onAnimationStart(Animation arg0) {
		// nothing to do
	}

}
