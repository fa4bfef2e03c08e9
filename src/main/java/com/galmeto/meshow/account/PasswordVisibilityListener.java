/*
 * Toggles the password field between masked and visible on each click, flipping passwordMasked and
 * swapping the toggle's image to match.
 */
package com.galmeto.meshow.account;

import android.text.InputType;
import android.view.View;

import com.galmeto.meshow.R;

final class PasswordVisibilityListener implements View.OnClickListener {
    private UserLogin login;

    PasswordVisibilityListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onClick(View v) {
        if (this.login.passwordMasked) {
            this.login.passwordMasked = false;
            this.login.showPasswordButton.setBackgroundResource(R.drawable.kk_merger_enroll_hide_btn);
            this.login.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            this.login.passwordMasked = true;
            this.login.showPasswordButton.setBackgroundResource(R.drawable.kk_merger_enroll_show_btn);
            this.login.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Setting the input type can move the cursor, so whichever field has focus gets its cursor
        // put back at the end of its text; for example, a 6-character password ends with the
        // selection at 6.
        if (this.login.passwordInput.hasFocus() && this.login.passwordInput.getText() != null) {
            this.login.passwordInput.setSelection(this.login.passwordInput.getText().length());
        }
        if (this.login.accountInput.hasFocus() && this.login.accountInput.getText() != null) {
            this.login.accountInput.setSelection(this.login.accountInput.getText().length());
        }
    }
}
