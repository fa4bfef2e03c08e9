/*
 * Enables the next button only when the verification code input holds exactly 6 characters, so 5
 * or 7 leave it disabled. The characters themselves are not checked.
 */
package com.galmeto.meshow.account;

import android.text.Editable;
import android.text.TextWatcher;

final class VerifyCodeWatcher implements TextWatcher {

    private PhoneRegisterVerify activity;

    VerifyCodeWatcher(PhoneRegisterVerify activity) {
        this.activity = activity;        
    }
    
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        if(s.length() == 6) {
            activity.nextButton.setEnabled(true);
        }
        else {
            activity.nextButton.setEnabled(false);
        }
    }
}
