/*
 * Dialog click listener that takes an UpdateChecker but keeps nothing and does nothing when
 * clicked.
 */
package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

final class DismissClickListener implements android.content.DialogInterface.OnClickListener {
    DismissClickListener(UpdateChecker paramUpdateChecker) {
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
    }
}
