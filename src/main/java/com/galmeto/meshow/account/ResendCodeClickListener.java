/*
 * Button handler that keeps only a reference to the PhoneRegisterVerify screen and delegates every
 * click to it, adding no checks of its own.
 */
package com.galmeto.meshow.account;

import android.view.View;

/**
 * Requests the code again through requestVerifyCode.
 */
final class ResendCodeClickListener implements View.OnClickListener {

    private PhoneRegisterVerify activity;

    ResendCodeClickListener(PhoneRegisterVerify activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        activity.requestVerifyCode();
    }
}
