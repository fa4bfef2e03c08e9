/*
 * Click handler that dismisses the award dialog first, so the dialog is closed before
 * returnToCaller runs on the RegisterSuccess screen.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class RegisterSuccessDismissListener implements View.OnClickListener {
    
    private RegisterSuccess activity;
    
    RegisterSuccessDismissListener(RegisterSuccess activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.awardDialog.dismiss();
        activity.returnToCaller();
    }
}
