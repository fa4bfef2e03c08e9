/*
 * Back handler for the code verification screen. It hides the soft keyboard from the code input
 * before finishing, so the keyboard is closed along with the screen.
 */
package com.galmeto.meshow.account;

import android.view.View;

import com.galmeto.meshow.util.MeshowUtil;

final class VerifyBackClickListener implements View.OnClickListener {

    private PhoneRegisterVerify activity;
    
    VerifyBackClickListener(PhoneRegisterVerify activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        MeshowUtil.hideKeyboard(activity, activity.codeInput);
        activity.finish();
    }
}
