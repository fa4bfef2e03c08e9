/*
 * Focus handler for the password field of the UserLogin screen that shows or hides the screen's
 * clear and show buttons, reaching into the screen's fields directly.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class LoginFocusChangeListener implements View.OnFocusChangeListener {

    private UserLogin login;

    LoginFocusChangeListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // An empty password hides the clear button and shows the show button, and losing focus
        // hides only the clear button.
        if (hasFocus) {
            if (login.passwordInput.getText().length() > 0) {
                login.clearPasswordButton.setVisibility(View.VISIBLE);
            } else {
                login.clearPasswordButton.setVisibility(View.GONE);
                login.showPasswordButton.setVisibility(View.VISIBLE);
            }
        } else {
            login.clearPasswordButton.setVisibility(View.GONE);
        }
    }

}
