/*
 * Finishes the host screen when the quick-register dialog is cancelled. The helper's context must
 * be an Activity, or the cast throws ClassCastException.
 */
package com.galmeto.meshow.account;

import android.app.Activity;
import android.content.DialogInterface;

final class QuickRegisterCancelListener implements DialogInterface.OnCancelListener {

    private QuickRegisterHelper helper;

    QuickRegisterCancelListener(QuickRegisterHelper helper) {
        this.helper = helper;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
        ((Activity) helper.context).finish();
    }
}
