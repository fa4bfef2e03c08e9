/*
 * Handler that asks RequestManager for a quick register, passing the activity's sendMsgTime, when
 * it receives message code 1.
 */
package com.galmeto.meshow.account;

import android.os.Handler;
import android.os.Message;

import com.galmeto.meshow.net.RequestManager;

final class QuickRegisterHandler extends Handler {
    
    private QuickRegisterActivity activity;

    QuickRegisterHandler(QuickRegisterActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void dispatchMessage(Message msg) {
        // Because dispatchMessage itself is overridden, every message goes through this switch and
        // every other code is ignored.
        switch (msg.what) {
        case 1:
            RequestManager.getInstance().requestQuickRegister(activity.sendMsgTime);
            break;
        }
    }
}
