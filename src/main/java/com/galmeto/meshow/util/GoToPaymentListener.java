/*
 * Opens the payment-methods screen from FirstPaymentDialog, resolving the activity class by name
 * and passing the dialog's room id when positive, then closes the dialog.
 */
package com.galmeto.meshow.util;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.room.ChatRoom;

final class GoToPaymentListener implements View.OnClickListener {
    private FirstPaymentDialog dialog;
    
    GoToPaymentListener(FirstPaymentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
    	boolean startForResult = dialog.context instanceof ChatRoom;
    	Intent intent;
		try {
			intent = new Intent(dialog.context, Class.forName("com.galmeto.meshow.fillmoney.PaymentMethods"));
			if (dialog.roomId > 0) {
				intent.putExtra("PaymentMethods.roomid", dialog.roomId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		dialog.context.startActivity(intent);
		dialog.dismiss();
    }
}
