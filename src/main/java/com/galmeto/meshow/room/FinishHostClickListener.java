/*
 * Dialog button handler that finishes the Activity given at construction, ignoring which button
 * was pressed.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishHostClickListener implements DialogInterface.OnClickListener {
    private Activity activity;

    public FinishHostClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // With a null Activity the click does nothing.
        if (activity != null && activity instanceof Activity) {
            activity.finish();
        }
    }
}
