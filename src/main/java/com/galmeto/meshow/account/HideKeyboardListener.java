/*
 * Click handler that hides the soft keyboard for whatever view currently holds focus in the login
 * screen, using that view's window token.
 */
package com.galmeto.meshow.account;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardListener implements View.OnClickListener {
    private UserLogin login;

    HideKeyboardListener(UserLogin login) {
        this.login = login;
    }

    /**
     * HIDE_NOT_ALWAYS keeps a keyboard that was force-shown on screen.
     */
    @Override
    public final void onClick(View v) {
        ((InputMethodManager) this.login.getSystemService(
                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                this.login.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
