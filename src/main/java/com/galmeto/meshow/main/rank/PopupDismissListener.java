/*
 * When the rank-type popup closes, turns the title arrow back from -180 to 0 degrees and takes the
 * dimming overlay out of the list container.
 */
package com.galmeto.meshow.main.rank;

import android.widget.PopupWindow;

/**
 * 排行榜下拉框（排行类型页签）隐藏事件监听类
 *
 */
final class PopupDismissListener implements PopupWindow.OnDismissListener {
	
	/**
	 * 当前有活动的Activity
	 */
	private RankActivity activity;
	
	/**
	 * 构造函数
	 * @param activity 当前有活动的Activity
	 */
	PopupDismissListener(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss() {
		RankActivity.rotateTitleArrow(activity, -180f, 0.0f, false);
		// indexOfChild gives -1 when the overlay is not attached, so removal runs only while it is
		// present at a position above 0.
		if (activity.listParent.indexOfChild(activity.overlay) > 0) {
			activity.listParent.removeView(activity.overlay);
		}
	}

}
