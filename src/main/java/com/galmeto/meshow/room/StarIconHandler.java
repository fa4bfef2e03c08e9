/*
 * Handler that shows the weekly gift view with the rank star icon on message 1 and removes it from
 * layout (GONE) on message 2; other message codes are ignored.
 */
package com.galmeto.meshow.room;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.meshow.R;

/**
 * <br/>
 * 类描述: 处理星标图标显隐
 */
final class StarIconHandler extends Handler {
	private WeeklyGiftStartView view;

	StarIconHandler(WeeklyGiftStartView weeklyGiftStartView) {
		this.view = weeklyGiftStartView;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1 : // 显示图标
				view.setVisibility(View.VISIBLE);
				view.setImageResource(R.drawable.kk_room_rank_star_icon);
				break;

			case 2 : // 隐藏图标
				view.setVisibility(View.GONE);
				break;

			default :
		}
	}
}
