/*
 * Turns loading, no-network and server-error codes into screen states for RankActivity. Each code
 * hides both lists and shows a message from arg1 on the progress view. The two error codes also
 * attach a retry listener that reloads data.
 */
package com.galmeto.meshow.main.rank;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 排行榜界面事件处理类
 *
 */
final class RankHandler extends Handler {
	
	/**
	 * 当前处理类对应的Activity
	 */
	final RankActivity activity;
	
	/**
	 * 构造函数
	 * @param activity 当前有活动的Activity
	 */
	RankHandler(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void dispatchMessage(Message msg) {
		// Because dispatchMessage itself is overridden, only codes 1, 2 and 3 have any effect.
		// Code 2 also makes the progress view invisible, while code 3 leaves its visibility as it
		// was.
		switch (msg.what) {
		case 1:
			activity.rankList.setVisibility( View.GONE );
			activity.giftList.setVisibility( View.GONE );
			activity.progressBar.setLoadingView( msg.arg1 );
			break;
		default:
			break;
		case 2:
			activity.progressBar.setVisibility( View.INVISIBLE );
			activity.rankList.setVisibility( View.GONE );
			activity.giftList.setVisibility( View.GONE);
			activity.progressBar.setRetryView( msg.arg1 );
			activity.progressBar.setRetryClickListener(
					new NoNetworkRetryListener(this));
			break;
		case 3:
			activity.rankList.setVisibility( View.GONE );
			activity.giftList.setVisibility( View.GONE );
			activity.progressBar.setRetryView( msg.arg1 );
			activity.progressBar.setRetryClickListener(
					new ServerErrorRetryListener(this));
			break;
		}
	}

}
