/*
 * Caps the password at 16 characters. It enables submit only while the account has 3 to 16
 * characters and the password has 6 to 16.
 */
package com.galmeto.meshow.account;

import android.text.Editable;
import android.text.TextWatcher;

final class RegisterPasswordWatcher implements TextWatcher {

    private CharSequence lastText;
    private int selectionStart;
    private int selectionEnd;
    private UserRegister activity;

    RegisterPasswordWatcher(UserRegister activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
        // Keeps the text after each change for the length check in afterTextChanged.
        this.lastText = s;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        selectionStart = activity.passwordInput.getSelectionStart();
        selectionEnd = activity.passwordInput.getSelectionEnd();
        if (lastText != null && lastText.length() > 0) {
            if (lastText.length() > 16) {
                // Removes the character before the cursor, the one just typed, plus any selection.
                // Typing a 17th character at the end gives start 17, so 16 to 17 is deleted and
                // the cursor lands at 16.
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart - 1;
                // setText fires this watcher again; with 16 characters the trim is skipped and
                // only the button check runs.
                activity.passwordInput.setText(s);
                activity.passwordInput.setSelection(tempSelection);
            }
        }

        if(activity.accountInput.getText().toString().length() >= 3 && activity.passwordInput.getText().toString().length() >= 6
                && activity.accountInput.getText().toString().length() <= 16 && activity.passwordInput.getText().toString().length() <= 16) {
            activity.submitButton.setEnabled(true);
        } else {
            activity.submitButton.setEnabled(false);
        }
    }
}
