/*
 * Handles the claim-reward button of FirstPaymentDialog: it closes the dialog, then sends an
 * authorization request through RequestManager with fixed codes.
 */
package com.galmeto.meshow.util;

import android.view.View;

import com.galmeto.meshow.net.RequestManager;

final class ClaimRewardListener implements View.OnClickListener {
    private FirstPaymentDialog dialog;
    
    ClaimRewardListener(FirstPaymentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        RequestManager.getInstance().requestSetAuth(
        		10000007, 10000007);
    }
}
