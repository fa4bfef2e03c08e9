package com.galmeto.meshow.account;

import android.view.View;

final class SubmitLoginListener implements View.OnClickListener {
    private UserLogin login;

    SubmitLoginListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onClick(View v) {
        // The register button opens the register screen in place of this one.
        UserLogin.openRegister(this.login);
    }
}
