/*
 * Dialog button handler that dismisses the dialog and, when the stored context is an Activity,
 * also finishes that Activity; other or null contexts only dismiss.
 */
package com.galmeto.meshow.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class DismissFinishListener implements DialogInterface.OnClickListener {
    private Context context;

    DismissFinishListener(Context context) {
        super();
        this.context = context;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
        	activity.finish();
        }
    }
}
