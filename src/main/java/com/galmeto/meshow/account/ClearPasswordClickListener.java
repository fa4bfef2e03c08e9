/*
 * Click handler that empties the UserRegister password input and keeps no state besides the screen
 * reference.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class ClearPasswordClickListener implements View.OnClickListener {

    private UserRegister register;

    ClearPasswordClickListener(UserRegister register) {
        this.register = register;
    }
    
    @Override
    public final void onClick(View v) {
        register.passwordInput.setText("");
    }
}
