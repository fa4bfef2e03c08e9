/*
 * Dismisses a dialog and then finishes the hosting screen when the stored Context is an Activity.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

public final class DismissAndFinishClickListener implements View.OnClickListener {
    private Dialog dialog;
    private Context context;

    public DismissAndFinishClickListener(Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        // A null or non-Activity Context leaves the dismissal as the click's only effect.
        if (context != null && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
