/*
 * Click handler that passes every click to attemptLogin on the UserLogin screen it holds.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {

    private UserLogin login;

    LoginClickListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onClick(View v) {
        login.attemptLogin();
    }

}
