/*
 * Dialog button handler whose only effect is to finish the login screen, whichever button was
 * pressed.
 */
package com.galmeto.meshow.account;

import android.content.DialogInterface;

final class FinishActivityListener implements DialogInterface.OnClickListener {
    private UserLogin login;

    FinishActivityListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.login.finish();
    }
}
