package com.galmeto.meshow.account;

import android.content.DialogInterface;

final class ConfirmLoginListener implements DialogInterface.OnClickListener {
    private UserLogin login;

    ConfirmLoginListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.login.dismissLoginProgress();
        // The login starts only when loginAttempts is 0; the dialog is dismissed in every
        // case.
        if (this.login.loginAttempts == 0) {
            this.login.attemptLogin();
        }
    }
}
