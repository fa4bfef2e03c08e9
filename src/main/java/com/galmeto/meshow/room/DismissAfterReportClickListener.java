/*
 * Click handler for a dialog button that sends a fixed set-auth request through the RequestManager
 * singleton and then dismisses the dialog.
 */
package com.galmeto.meshow.room;

import android.app.Dialog;
import android.view.View;

import com.galmeto.meshow.net.RequestManager;

public final class DismissAfterReportClickListener implements View.OnClickListener {
    private Dialog dialog;

    public DismissAfterReportClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        RequestManager.getInstance().requestSetAuth(10000001, 2);
        dialog.dismiss();
    }
}
