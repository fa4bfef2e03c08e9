/*
 * View click listener that starts a payment through PayecoActivity.submitPayment; the activity
 * puts it on the title-bar "next" text button.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class PayClickListener implements View.OnClickListener {
    private PayecoActivity activity;

    PayClickListener(PayecoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.submitPayment();
    }
}
