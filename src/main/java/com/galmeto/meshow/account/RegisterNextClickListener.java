/*
 * Closes the register screen with a slide-out-to-right transition. It first hides the soft
 * keyboard from the current page's input: phoneInput on page 0 and accountInput on any other page.
 */
package com.galmeto.meshow.account;

import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.MeshowUtil;

final class RegisterNextClickListener implements View.OnClickListener {

    private UserRegister activity;
    
    RegisterNextClickListener(UserRegister activity) {
        this.activity = activity;        
    }
    
    @Override
    public final void onClick(View v) {
        if(activity.currentPage==0) {
            MeshowUtil.hideKeyboard(activity, activity.phoneInput);
        } else {
            MeshowUtil.hideKeyboard(activity, activity.accountInput);
        }
        // Calling overridePendingTransition right after finish sets the exit animation for this
        // close.
        activity.finish();
        activity.overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);                
    }
}
