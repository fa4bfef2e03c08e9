/*
 * Shows the password clear button only while the password field has focus and contains text. It
 * hides the button in every other case, so the button never appears for an empty or unfocused
 * field.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class PasswordFocusListener implements View.OnFocusChangeListener {

    private UserRegister register;

    PasswordFocusListener(UserRegister register) {
        this.register = register;
    }
    
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (register.passwordInput.getText().length() > 0) {
                register.clearPasswordButton.setVisibility(View.VISIBLE);
            } else {
                register.clearPasswordButton.setVisibility(View.GONE);
            }
        } else {
            register.clearPasswordButton.setVisibility(View.GONE);
        }
    }
}
