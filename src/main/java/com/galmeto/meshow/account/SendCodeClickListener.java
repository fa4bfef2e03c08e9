/*
 * Button handler that keeps only a reference to the PhoneRegisterVerify screen and delegates every
 * click to it without validating anything here.
 */
package com.galmeto.meshow.account;

import android.view.View;

/**
 * Submits the entered code through confirmRegister.
 */
final class SendCodeClickListener implements View.OnClickListener {

    private PhoneRegisterVerify activity;

    SendCodeClickListener(PhoneRegisterVerify activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        activity.confirmRegister();
    }
}
