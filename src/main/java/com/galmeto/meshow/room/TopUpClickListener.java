package com.galmeto.meshow.room;

import android.content.DialogInterface;
import android.content.Intent;

import com.galmeto.meshow.fillmoney.PaymentMethods;

/** The top-up offer's button: the payment screen, which comes back to this room. */
final class TopUpClickListener implements DialogInterface.OnClickListener {
	private ChatRoom room;

	TopUpClickListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent i = new Intent(room, PaymentMethods.class);
		// The room id lets the payment screen return here. The room is not finished, so it stays
		// beneath.
		i.putExtra("PaymentMethods.roomid", ChatRoom.getRoomId(room));
		room.startActivity(i);
	}
}
