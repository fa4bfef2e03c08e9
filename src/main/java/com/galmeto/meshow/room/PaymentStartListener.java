/*
 * A dialog button click opens the payment methods screen for the host's current room, looking the
 * activity class up by name; if the class is not found, the error is logged and nothing opens.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;
import android.content.Intent;

final class PaymentStartListener implements DialogInterface.OnClickListener {
	private SongRequester host;
	
	PaymentStartListener(SongRequester host) {
		this.host = host;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			Intent i = new Intent(host.activity, Class.forName("com.galmeto.meshow.fillmoney.PaymentMethods"));
			i.putExtra("PaymentMethods.roomid", host.activity.roomId);
			host.activity.startActivity(i);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
