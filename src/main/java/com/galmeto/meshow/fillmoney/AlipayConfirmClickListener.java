/*
 * Dialog button handler that asks RequestManager to refresh the user's money balance for the
 * activity's current roomId; which button was pressed is not checked.
 */
package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

import com.galmeto.meshow.net.RequestManager;

final class AlipayConfirmClickListener
    implements android.content.DialogInterface.OnClickListener {

    private AlipayActivity activity;

    AlipayConfirmClickListener(AlipayActivity alipayactivity) {
        activity = alipayactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        RequestManager.getInstance().requestRefreshMoney(activity.roomId);
    }
}
