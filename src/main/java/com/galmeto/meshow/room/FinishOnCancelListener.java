/*
 * Cancel handler that finishes the stored Context when its dialog is cancelled, for example by the
 * back key.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    private Context context;

    public FinishOnCancelListener(Context context) {
        this.context = context;
    }

    /**
     * The Context must be a non-null Activity, since it is cast directly.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        ((Activity) context).finish();
    }
}
