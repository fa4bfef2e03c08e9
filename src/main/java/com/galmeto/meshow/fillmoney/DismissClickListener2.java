/*
 * Dialog button listener whose click handler has no body; PayecoActivity puts it on the
 * acknowledge button of its balance-failure dialog.
 */
package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener {
    DismissClickListener2(PayecoActivity activity) {
        super();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
