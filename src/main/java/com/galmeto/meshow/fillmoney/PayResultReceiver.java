/*
 * Receives the payment plugin's result broadcast, parses its XML into an UpPay object and acts on
 * the response code. On code 0000 with no app id, it shows the description and requests a balance
 * refresh for the room. On code 0000 with an app id, it broadcasts the result with that app id and
 * the order id, then closes the activity. Any other code only shows the response description.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.fillmoney.payeco.UpPay;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.util.MeshowUtil;

final class PayResultReceiver extends BroadcastReceiver {
	private PayecoActivity activity;

	PayResultReceiver(PayecoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// This action matches the callbackAction that PayecoActivity puts into the plugin request,
		// so only replies to that request are handled.
		if ("com.merchant.android.miluo.kktv".equals(intent.getAction())) {
			Bundle bundle = intent.getExtras();
			String payResultXml = bundle.getString("upPay.Rsp");
			UpPay response = (UpPay) ApiUrlBuilder.parseXmlObject(payResultXml, UpPay.class, 1);

			if (response.getRespCode().equals("0000")) {
				// An empty appId marks a self top-up, and a non-empty one marks an external game
				// order.
				if (TextUtils.isEmpty(activity.appId)) {
					MeshowUtil.showToast(activity, response.getRespDesc());
					RequestManager.getInstance().requestRefreshMoney(activity.roomId);
				} else {
					Intent i = new Intent("game.external.code.pay.result");
					i.putExtra("kk_appid", activity.appId);
					i.putExtra("params", activity.orderId);
					activity.sendBroadcast(i);
					((Activity) context).setResult(Activity.RESULT_OK);
					activity.finish();
				}
			} else {
				MeshowUtil.showToast(activity, response.getRespDesc());
			}
		}
	}
}
