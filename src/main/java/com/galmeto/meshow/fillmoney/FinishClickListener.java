/*
 * View click listener that closes the given PayecoActivity; the activity puts it on its title-bar
 * back button.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    private PayecoActivity activity;

    FinishClickListener(PayecoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
