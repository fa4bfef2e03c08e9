/*
 * Delivers finished tasks from BackgroundTaskThread to its onTaskDone on this handler's thread,
 * skipping null payloads and printing any exception the callback throws.
 */
package com.galmeto.meshow.util;

import android.os.Handler;
import android.os.Message;

final class TaskResultHandler extends Handler {
    private BackgroundTaskThread owner;
    
    TaskResultHandler(BackgroundTaskThread owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.obj != null) {
            try {
                owner.onTaskDone(msg.obj);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
