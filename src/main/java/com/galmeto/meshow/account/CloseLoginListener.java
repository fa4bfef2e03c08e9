/*
 * Closes the login screen on click: it hides the soft keyboard tied to the password field first,
 * then finishes and plays a slide-out-to-the-right transition.
 */
package com.galmeto.meshow.account;

import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.MeshowUtil;

final class CloseLoginListener implements View.OnClickListener {
    private UserLogin login;

    CloseLoginListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onClick(View v) {
        MeshowUtil.hideKeyboard(login, login.passwordInput);
        this.login.finish();
        this.login.overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
    }
}
