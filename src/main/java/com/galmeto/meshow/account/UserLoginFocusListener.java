/*
 * When the account field gains focus with text in it, shows its clear button and hides the
 * password clear button; on focus loss or an empty field, the account clear button is hidden.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class UserLoginFocusListener implements View.OnFocusChangeListener
{
    private UserLogin userLogin;
    
    UserLoginFocusListener(UserLogin theFather) {
        this.userLogin = theFather;
    }
    
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // length() is never negative, so only the > 0 test decides.
            if (-1 != userLogin.accountInput.getText().length()
                    && userLogin.accountInput.getText().length() > 0) {
                // While the dropdown is open, neither clear button is changed.
                if (!userLogin.dropdownShowing) {
                    userLogin.clearAccountButton.setVisibility(View.VISIBLE);
                    userLogin.clearPasswordButton.setVisibility(View.GONE);
                }
                // With the dropdown arrow gone, the clear button takes clearAccountLayoutParams.
                if (userLogin.dropdownButton.getVisibility() == View.GONE) {
                    userLogin.clearAccountButton.setLayoutParams(userLogin.clearAccountLayoutParams);
                }
            } else {
                userLogin.clearAccountButton.setVisibility(View.GONE);
            }
        } else {
            userLogin.clearAccountButton.setVisibility(View.GONE);
        }
    }
}
