/*
 * Sends the given Runnable as message 1000 to a shared DelayedMessageHandler, to be delivered 16
 * ms later on that handler's thread.
 */
package com.galmeto.meshow.widget;

import android.os.Handler;
import android.os.Message;

/**
 * 延迟16毫秒提交任务的类
 * 
 * */
public final class UiPoster {

	private static final Handler handler = new DelayedMessageHandler();

	public static void postToUi(Runnable r) {
		Message msg = new Message();
		msg.what = 1000;
		msg.obj = r;
		handler.sendMessageDelayed(msg, 16);
	}

}
