/*
 * When the account dropdown popup closes, turns the arrow button back to its down image and clears
 * dropdownPopup, so the screen holds no reference to a closed popup.
 */
package com.galmeto.meshow.account;

import android.widget.PopupWindow;

import com.galmeto.meshow.R;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    private UserLogin login;

    PopupDismissListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onDismiss() {
        if (this.login.dropdownButton != null) {
            this.login.dropdownButton.setImageResource(R.drawable.kk_active_arrow_down);
        }
        this.login.dropdownPopup = null;
    }
}
