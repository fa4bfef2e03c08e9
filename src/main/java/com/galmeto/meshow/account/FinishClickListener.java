/*
 * Click handler that closes the ServiceAgreementActivity it was given by calling that activity's
 * finish method.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

    private ServiceAgreementActivity activity;

    FinishClickListener(ServiceAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
