/*
 * Click handler that empties both the account and password fields of the login screen and puts
 * focus back on the account field for new input.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class ClearInputsListener implements View.OnClickListener {
    private UserLogin login;

    ClearInputsListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onClick(View v) {
        this.login.accountInput.setText("");
        this.login.passwordInput.setText("");
        this.login.accountInput.requestFocus();
    }
}
