/*
 * Click handler that empties the UserRegister phoneInput field and keeps no state besides the
 * screen reference.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class ClearUsernameClickListener implements View.OnClickListener {

    private UserRegister activity;

    ClearUsernameClickListener(UserRegister activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        activity.phoneInput.setText("");
    }
}
