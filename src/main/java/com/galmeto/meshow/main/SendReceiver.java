/*
 * Receives the result broadcast for an SMS send and forwards it through MessageCenter as app
 * message 10095. The message carries Activity.RESULT_OK when the send succeeded and 0 otherwise,
 * along with the intent's time string extra. Broadcasts with any other action are ignored.
 */
package com.galmeto.meshow.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MessageCenter;

public class SendReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("meshow.action.send.sms".equals(intent.getAction())) {
			// getResultCode reads the result code set for this broadcast, so success here means
			// that code equals RESULT_OK.
			if (getResultCode() == Activity.RESULT_OK) {// 成功发送
				MessageCenter.getInstance().dispatch(
						new AppMessage(
								10095,
								Activity.RESULT_OK,
								0,
								intent.getStringExtra("com.galmeto.meshow.main.SendReceiver.time"),
								null, null));
			} else {// 失败
				MessageCenter.getInstance().dispatch(
						new AppMessage(
								10095,
								0,
								0,
								intent.getStringExtra("com.galmeto.meshow.main.SendReceiver.time"),
								null, null));
			}
		}
	}

}
