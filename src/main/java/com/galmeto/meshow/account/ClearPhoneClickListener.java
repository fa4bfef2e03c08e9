/*
 * Click handler that empties the UserRegister accountInput field and keeps no state besides the
 * screen reference.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class ClearPhoneClickListener implements View.OnClickListener {

    private UserRegister activity;

    ClearPhoneClickListener(UserRegister activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        activity.accountInput.setText("");
    }
}
