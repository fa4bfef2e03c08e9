/*
 * Button handler that closes the quick-register dialog and then finishes the host screen, so
 * leaving the dialog also leaves the screen. The helper's context must be an Activity.
 */
package com.galmeto.meshow.account;

import android.app.Activity;
import android.content.DialogInterface;

final class QuickRegisterDismissListener implements DialogInterface.OnClickListener {

    private QuickRegisterHelper helper;

    QuickRegisterDismissListener(QuickRegisterHelper helper) {
        this.helper = helper;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        helper.dialog.dismiss();
        ((Activity) helper.context).finish();
    }
}
