/*
 * Click handler that calls setManSelected on the RegisterSuccess screen and does nothing else.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class RegisterSuccessNextListener implements View.OnClickListener {

    private RegisterSuccess activity;
    
    RegisterSuccessNextListener(RegisterSuccess activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        activity.setManSelected();
    }
}
