package com.galmeto.meshow.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {
    private Context context;

    /**
     * Initialize the On Click Listener with the owner context.
     * @param ctx listener owner.
     */
    CloseDialogListener(Context ctx) {
        super();
        this.context = ctx;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Only an Activity context is finished; other contexts just close the dialog.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
        	activity.finish();
        }
    }
}
