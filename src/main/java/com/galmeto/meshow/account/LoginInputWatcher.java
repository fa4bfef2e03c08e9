/*
 * Watches the login inputs and keeps the login button enabled only while the entries are complete.
 * For phone login the account must be exactly 11 characters; otherwise any non-empty account
 * works, and a non-empty password is required in both cases. After each edit it shows the
 * password's clear button or show-password toggle to match the field's content.
 */
package com.galmeto.meshow.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class LoginInputWatcher implements TextWatcher {
    private UserLogin login;

    LoginInputWatcher(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // -4: phone number login, the account must have 11 digits
        if (this.login.loginType == -4) {
            if (this.login.accountInput.getText().length() == 11
                    && this.login.passwordInput.getText().length() > 0) {
                this.login.loginButton.setEnabled(true);
            } else {
                this.login.loginButton.setEnabled(false);
            }
        } else {
            if (this.login.accountInput.getText().length() > 0
                    && this.login.passwordInput.getText().length() > 0) {
                this.login.loginButton.setEnabled(true);
            } else {
                this.login.loginButton.setEnabled(false);
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Any edit flags useDirectLogin on the shared login screen.
        this.login.useDirectLogin = true;
        if (this.login.passwordInput.getText().length() <= 0) {
            this.login.clearPasswordButton.setVisibility(View.GONE);
            this.login.showPasswordButton.setVisibility(View.VISIBLE);
        } else {
            // The clear button appears only while the password field has focus, but it is not
            // hidden here when focus is elsewhere.
            if (this.login.passwordInput.hasFocus()) {
                this.login.clearPasswordButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
