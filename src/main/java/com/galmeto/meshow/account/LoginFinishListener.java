/*
 * When the dialog closes, finishes the login screen. If a fragment name was supplied, it first
 * opens MainActivity with that Fragment extra and CLEAR_TOP, which brings back an existing
 * MainActivity in the task and removes the activities above it.
 */
package com.galmeto.meshow.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.galmeto.statistics.MainActivity;

final class LoginFinishListener implements DialogInterface.OnDismissListener {
    private UserLogin login;

    LoginFinishListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (!TextUtils.isEmpty(this.login.fragment)) {
            Intent it = new Intent(this.login, MainActivity.class);
            it.putExtra("Fragment", this.login.fragment);
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.login.startActivity(it);
        }
        this.login.finish();
    }
}
