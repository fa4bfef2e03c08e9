package com.galmeto.meshow.account;

import android.view.View;

/**
 * Requests a new verification code through sendCode.
 */
final class SendCodeClickListener implements View.OnClickListener {

    private PhoneRegisterVerify activity;

    SendCodeClickListener(PhoneRegisterVerify activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        activity.sendCode();
    }
}
