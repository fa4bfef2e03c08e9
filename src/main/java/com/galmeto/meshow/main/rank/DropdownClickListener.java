/*
 * When clicked, rotates the title arrow from 0 to -180 degrees and then calls showTitlePopup with
 * the bound text view and the clicked view. PopupDismissListener turns the arrow back when the
 * popup closes.
 */
package com.galmeto.meshow.main.rank;

import android.view.View;
import android.widget.TextView;

/**
 * 排行榜下拉选择框点击事件监听类
 *
 */
final class DropdownClickListener implements View.OnClickListener {

	/**
	 * 排行榜主界面
	 */
	private RankActivity activity;
	
	/**
	 * 对应的文本控件
	 */
	private TextView view;
	
	/**
	 * 构造函数
	 * @param activity 当前有活动的Activity
	 * @param view 对应的文本控件
	 */
	DropdownClickListener(RankActivity activity, TextView view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		RankActivity.rotateTitleArrow(activity, 0f, -180f, true);
		RankActivity.showTitlePopup(activity, this.view, v);
	}

}
