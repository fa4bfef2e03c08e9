/*
 * Switches the password field between visible and masked text. The shared isFirstStep flag of
 * UserRegister holds the current state, and the button drawable is swapped to match it.
 */
package com.galmeto.meshow.account;

import android.text.InputType;
import android.view.View;

import com.galmeto.meshow.R;

final class PasswordVisibilityClickListener implements View.OnClickListener {

    private UserRegister register;

    PasswordVisibilityClickListener(UserRegister register) {
        this.register = register;
    }
    
    @Override
    public final void onClick(View v) {
        if (register.isFirstStep) {
            register.isFirstStep = false;
            register.showPasswordButton.setBackgroundResource(R.drawable.kk_enroll_hide_btn);
            register.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            register.isFirstStep = true;
            register.showPasswordButton.setBackgroundResource(R.drawable.kk_enroll_show_btn);
            register.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Setting the input type can move the cursor, so this puts it back after the last
        // character; for 8 characters it goes to position 8.
        if(register.passwordInput.getText() != null) {
            register.passwordInput.setSelection(register.passwordInput.getText().length());
        }
        // While the password field has focus, the account clear button is hidden whichever way the
        // toggle went.
        if (register.passwordInput.hasFocus()) {
            register.clearAccountButton.setVisibility(View.GONE);
        }
    }
}
