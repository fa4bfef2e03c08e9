/*
 * Click handler that calls setWomanSelected on the RegisterSuccess screen and does nothing else.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class RegisterSuccessActionListener implements View.OnClickListener {

    private RegisterSuccess activity;
    
    RegisterSuccessActionListener(RegisterSuccess activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.setWomanSelected();
    }
}
