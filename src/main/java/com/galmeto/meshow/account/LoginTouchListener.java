/*
 * Touch handler for the UserLogin account field that clears dropdownShowing, shows the clear
 * button if text exists and makes the cursor visible.
 */
package com.galmeto.meshow.account;

import android.view.MotionEvent;
import android.view.View;

final class LoginTouchListener implements View.OnTouchListener {

    private UserLogin login;

    LoginTouchListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        login.dropdownShowing = false;
        if (login.accountInput.getText().length() > 0) {
            login.clearAccountButton.setVisibility(View.VISIBLE);
        }
        login.accountInput.setCursorVisible(true);
        // Returning false leaves the touch unconsumed, so the field still handles it normally.
        return false;
    }

}
