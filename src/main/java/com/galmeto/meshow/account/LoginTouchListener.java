package com.galmeto.meshow.account;

import android.view.MotionEvent;
import android.view.View;

/**
 * On touch, shows the account clear button when text is present and the cursor; returns false so
 * the field still handles the touch.
 */
final class LoginTouchListener implements View.OnTouchListener {

    private UserLogin login;

    LoginTouchListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        UserLogin.updateInputState(login, false);
        if (login.accountEdit.getText().length() > 0) {
            login.accountClearButton.setVisibility(View.VISIBLE);
        }
        login.accountEdit.setCursorVisible(true);
        return false;
    }

}
