/*
 * Dialog button handler that finishes the stored Context when it is an Activity, whichever button
 * was pressed.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public final class FinishActivityClickListener implements DialogInterface.OnClickListener {
    private Context context;

    public FinishActivityClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A null or non-Activity Context makes the click do nothing.
        if (context != null && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
