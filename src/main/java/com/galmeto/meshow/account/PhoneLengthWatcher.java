/*
 * Watches the account field. On each change it re-checks whether the login button may be enabled
 * and empties the password, and for phone login it trims input beyond 11 characters. After each
 * edit it shows or hides the account clear button and resets its layout when no dropdown arrow is
 * shown. The field text holds the latest text seen in onTextChanged, for the length check that
 * afterTextChanged makes.
 */
package com.galmeto.meshow.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class PhoneLengthWatcher implements TextWatcher {
    private UserLogin login;
    private CharSequence text;
    private int selectionStart;
    private int selectionEnd;

    PhoneLengthWatcher(UserLogin login) {
        this.login = login;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.text = s;
        // -4: phone number login, the account must have 11 digits
        if (this.login.loginType == -4) {
            if (this.login.accountInput.getText().length() == 11
                    && this.login.passwordInput.getText().length() > 0) {
                this.login.loginButton.setEnabled(true);
            } else {
                this.login.loginButton.setEnabled(false);
            }
        } else {
            if (this.login.accountInput.getText().length() > 0
                    && this.login.passwordInput.getText().length() > 0) {
                this.login.loginButton.setEnabled(true);
            } else {
                this.login.loginButton.setEnabled(false);
            }
        }
        //当用户名发生变化时
        this.login.passwordInput.setText("");
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.login.useDirectLogin = true;
        if (this.login.loginType == -4) {
            this.selectionStart = this.login.accountInput.getSelectionStart();
            this.selectionEnd = this.login.accountInput.getSelectionEnd();
            // Past 11 characters, the character just before the cursor is deleted and the cursor
            // stays in front of the next one.
            if (text.length() > 11) {
                // Example: with 11 digits and the cursor at the end, typing a 12th gives start and
                // end of 12. delete(11, 12) drops that digit, the text is set back and the cursor
                // is placed at 11.
                s.delete(this.selectionStart - 1, this.selectionEnd);
                int tempSelection = this.selectionStart - 1;
                this.login.accountInput.setText(s);
                this.login.accountInput.setSelection(tempSelection);
            }
        }

        // An empty account hides the clear button; a non-empty one shows it only while the field
        // has focus.
        if (this.login.accountInput.getText().length() <= 0) {
            this.login.clearAccountButton.setVisibility(View.GONE);
        } else {
            if (this.login.accountInput.hasFocus()) {
                this.login.clearAccountButton
                        .setVisibility(View.VISIBLE);
            }

            // With the dropdown arrow gone, the clear button takes clearAccountLayoutParams in
            // place of the margins set when the saved-account list became empty.
            if (this.login.dropdownButton.getVisibility() == View.GONE) {
                this.login.clearAccountButton
                        .setLayoutParams(this.login.clearAccountLayoutParams);
            }
        }
    }
}
