package com.galmeto.meshow.account;

import android.view.View;

final class SubmitLoginListener implements View.OnClickListener {
    private UserLogin login;

    SubmitLoginListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onClick(View v) {
        // A tap only calls getDialog(); the login itself starts from the dialog's confirm button.
        this.login.getDialog();
    }
}
