/*
 * Dialog button handler that optionally finishes the given Activity, then logs the session out,
 * dispatches message type 2036 through MessageCenter and calls the utility logout with false.
 */
package com.galmeto.meshow.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.galmeto.meshow.SessionManager;

final class LogoutFinishListener implements DialogInterface.OnClickListener {
    private Activity activity;
    private boolean finishActivity;
    
    LogoutFinishListener(boolean finishActivity,
            Activity activity) {
        super();
        this.finishActivity = finishActivity;
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (finishActivity) {
            activity.finish();
        }
        SessionManager.getInstance().logout();
        // The message carries no result code, parameters or payload.
        MessageCenter.getInstance().dispatch(new AppMessage(2036, 0, 0, null, null, null));
        MeshowUtil.logout(false);
    }
}
