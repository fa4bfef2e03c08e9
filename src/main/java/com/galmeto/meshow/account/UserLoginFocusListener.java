package com.galmeto.meshow.account;

import android.view.View;

/**
 * Shows the account clear button only while the account field has focus and text.
 */
final class UserLoginFocusListener implements View.OnFocusChangeListener
{
    private UserLogin userLogin;
    
    UserLoginFocusListener(UserLogin theFather) {
        this.userLogin = theFather;
    }
    
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // length() is never negative, so only the second test decides this branch.
            if (-1 != userLogin.accountEdit.getText().length()
                    && userLogin.accountEdit.getText().length() > 0) {
                if (!userLogin.suppressAccountClear) {
                    userLogin.accountClearButton.setVisibility(View.VISIBLE);
                    UserLogin.setPasswordClearVisible(userLogin, false);
                }
                // With no dropdown arrow, the clear button takes the layout params meant for that
                // case.
                if (userLogin.dropdownArrow.getVisibility() == View.GONE) {
                    userLogin.accountClearButton.setLayoutParams(userLogin.accountClearParams);
                }
            } else {
                userLogin.accountClearButton.setVisibility(View.GONE);
            }
        } else {
            userLogin.accountClearButton.setVisibility(View.GONE);
        }
    }
}
