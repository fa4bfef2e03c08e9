/*
 * Button handler that retries quick register by sending the verification SMS again through the
 * helper that built the dialog.
 */
package com.galmeto.meshow.account;

import android.content.DialogInterface;

final class QuickRegisterRetryListener implements DialogInterface.OnClickListener {

    private QuickRegisterHelper helper;

    QuickRegisterRetryListener(QuickRegisterHelper helper) {
        this.helper = helper;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        helper.sendVerifySms();
    }
}
