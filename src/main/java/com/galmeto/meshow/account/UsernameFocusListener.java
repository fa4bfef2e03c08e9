/*
 * Shows the account clear button only while the account field has focus and contains text. It
 * hides the button whenever focus leaves or the field is empty.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class UsernameFocusListener implements View.OnFocusChangeListener {

    private UserRegister register;

    UsernameFocusListener(UserRegister register) {
        this.register = register;
    }
    
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (register.accountInput.getText().length() > 0) {
                register.clearAccountButton.setVisibility(View.VISIBLE);
            } else {
                register.clearAccountButton.setVisibility(View.GONE);
            }
        } else {
            register.clearAccountButton.setVisibility(View.GONE);
        }
    }
}
