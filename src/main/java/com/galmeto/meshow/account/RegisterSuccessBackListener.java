/*
 * Click handler that finishes the RegisterSuccess screen and keeps no state besides the screen
 * reference.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class RegisterSuccessBackListener implements View.OnClickListener {
    
    private RegisterSuccess activity;
    
    RegisterSuccessBackListener(RegisterSuccess activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
