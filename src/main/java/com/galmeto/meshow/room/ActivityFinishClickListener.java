/*
 * Dialog button handler that finishes the given activity whenever any button is pressed, ignoring
 * which button it was.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.DialogInterface;

public final class ActivityFinishClickListener implements DialogInterface.OnClickListener {

    private Activity activity;

    public ActivityFinishClickListener(final Activity activity) {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        // A null activity makes the click a no-op.
        if (activity != null) {
            activity.finish();
        }
    }
};
