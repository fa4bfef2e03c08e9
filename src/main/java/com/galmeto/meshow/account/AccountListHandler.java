/*
 * Refreshes the saved-account dropdown of the shared UserLogin screen when it receives message 1
 * after that list changes. If the list has become empty, it also closes the popup, empties both
 * inputs, hides the dropdown arrow and narrows the clear button's right margin to 5, since there
 * is no saved account left to pick.
 */
package com.galmeto.meshow.account;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

final class AccountListHandler extends Handler {
    private UserLogin login;

    AccountListHandler(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                this.login.dropdownAdapter
                        .notifyDataSetChanged();
                this.login.dropdownPopup.update();

                // A null list and an empty list both count as no saved accounts. The popup is torn
                // down only if it still exists, and the field is then set to null.
                if (this.login.dropdownItems == null || this.login.dropdownItems.size() == 0) {
                    if (this.login.dropdownPopup != null) {
                        this.login.dropdownShowing = false;
                        this.login.dropdownPopup.dismiss();
                        this.login.dropdownPopup = null;
                    }
                    this.login.accountInput.setText("");
                    this.login.passwordInput.setText("");
                    // The clear button's own layout params are edited and then set back, so the
                    // margin change takes effect.
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) this.login.clearAccountButton.getLayoutParams();
                    params2.setMargins(0, 0, 5, 0);
                    this.login.dropdownButton.setVisibility(View.GONE);
                    this.login.clearAccountButton.setLayoutParams(params2);
                }
                break;
        }
    }
}
