package com.galmeto.meshow.account;

import android.view.ViewTreeObserver;

/**
 * Before each draw, records the layout's bottom on the first measure and the gap to the footer,
 * which the keyboard handler compares against.
 */
final class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private UserLogin login;

    LayoutPreDrawListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final boolean onPreDraw() {
        if (this.login.needsMeasure) {
            this.login.originalBottom = this.login.loginLayout.getBottom();
            this.login.bottomOffset = this.login.originalBottom - this.login.footerView.getBottom();
        }
        this.login.updateKeyboardLayout(false);
        // Returning true lets the draw go ahead.
        return true;
    }
}
