/*
 * Enables the next button only when the phone input holds exactly 11 characters, so 10 or 12
 * characters disable it again. Only the length is checked, not the characters.
 */
package com.galmeto.meshow.account;

import android.text.Editable;
import android.text.TextWatcher;

final class RegisterPhoneWatcher implements TextWatcher {

    private UserRegister activity;

    RegisterPhoneWatcher(UserRegister activity) {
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
        if(s.length() == 11) {
            activity.nextButton.setEnabled(true);
        } else {
            activity.nextButton.setEnabled(false);
        }                
    }
}
