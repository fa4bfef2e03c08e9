/*
 * Click handler that empties only the password field, focuses it and shows the show-password
 * toggle again so the user can retype.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class ClearPasswordListener implements View.OnClickListener {
    private UserLogin login;

    ClearPasswordListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onClick(View v) {
        this.login.passwordInput.setText("");
        this.login.passwordInput.requestFocus();
        this.login.showPasswordButton.setVisibility(View.VISIBLE);
    }
}
