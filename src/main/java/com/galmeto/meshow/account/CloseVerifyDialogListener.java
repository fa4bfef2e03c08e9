/*
 * Click handler that dismisses the error dialog held by PhoneRegisterVerify; errorDialog must be
 * set before this fires.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class CloseVerifyDialogListener implements View.OnClickListener {
    
    private PhoneRegisterVerify activity;

    CloseVerifyDialogListener(PhoneRegisterVerify activity) {
        this.activity = activity;        
    }
    
    @Override
    public final void onClick(View v) {
        activity.errorDialog.dismiss();
    }
}
