package com.galmeto.meshow.account;

import android.content.DialogInterface;

final class ConfirmLoginListener implements DialogInterface.OnClickListener {
    private UserLogin login;

    ConfirmLoginListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.login.dismissDialog();
        // The login starts only when getModifyBefore() returns 0; the dialog is dismissed in every
        // case.
        if (this.login.getModifyBefore() == 0) {
            this.login.login();
        }
    }
}
