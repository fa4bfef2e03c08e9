/*
 * Dialog button listener that asks RequestManager to refresh the balance for the activity's
 * roomId. PayecoActivity puts it on the refresh button of its first balance dialog.
 */
package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

import com.galmeto.meshow.net.RequestManager;

final class RefreshClickListener implements DialogInterface.OnClickListener {
    private PayecoActivity activity;

    RefreshClickListener(PayecoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RequestManager.getInstance().requestRefreshMoney(activity.roomId);
    }
}
