/*
 * Click handler that dismisses the limit dialog held by UserRegister; limitDialog must be set
 * before it fires.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class RegisterDialogDismissListener implements View.OnClickListener {

    private UserRegister register;

    RegisterDialogDismissListener(UserRegister register) {
        this.register = register;
    }
    
    @Override
    public final void onClick(View v) {
        register.limitDialog.dismiss();
    }
}
