/*
 * Updates the name field's clear button and login button after each edit. The clear button shows
 * for any text, and login enables only when the trimmed name has at least 3 characters.
 */
package com.galmeto.meshow.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.galmeto.meshow.R;

final class RegisterSuccessUsernameWatcher implements TextWatcher {
    
    private RegisterSuccess activity;

    RegisterSuccessUsernameWatcher(RegisterSuccess activity) {
        this.activity = activity;
    }
    
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (activity.nameEdit.getText().length() == 0) {
            activity.findViewById(R.id.username_clear).setVisibility(View.GONE);
            activity.loginButton.setEnabled(false);
        } else {
            activity.findViewById(R.id.username_clear).setVisibility(View.VISIBLE);
            // Spaces count for the clear button but not for login; "  ab " shows the clear button
            // yet trims to 2 characters, so login stays disabled.
            if (activity.nameEdit.getText().toString().trim().length() < 3) {
                activity.loginButton.setEnabled(false);
            } else {
                activity.loginButton.setEnabled(true);
            }
        }
        
    }
}
