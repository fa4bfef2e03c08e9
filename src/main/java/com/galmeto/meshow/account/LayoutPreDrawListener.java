/*
 * Before the first draw of the login screen, records the keyboard layout's bottom as extraB and
 * the gap down to the login button's bottom as extraC, for the keyboard resize handling to read.
 * firstLaunch is then cleared so later draws keep these values, and returning true lets each draw
 * go ahead.
 */
package com.galmeto.meshow.account;

import android.view.ViewTreeObserver;

final class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private UserLogin login;

    LayoutPreDrawListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final boolean onPreDraw() {
        if (this.login.firstLaunch) {
            this.login.extraB = this.login.keyboardLayout.getBottom();
            this.login.extraC = this.login.extraB - this.login.loginButtonLayout.getBottom();
        }
        this.login.firstLaunch = false;
        return true;
    }
}
