/*
 * Click handler that empties the verification code input of its PhoneRegisterVerify screen and
 * keeps no other state.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class ClearCodeClickListener implements View.OnClickListener {

    private PhoneRegisterVerify activity;

    ClearCodeClickListener(PhoneRegisterVerify activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.codeInput.setText("");
    }
}
