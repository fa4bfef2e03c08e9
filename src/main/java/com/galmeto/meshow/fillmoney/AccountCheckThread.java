/*
 * Runs on its own thread to ask the Alipay SDK, through PayTask.checkAccountIfExist, whether an
 * account exists, then stores the answer in the activity's showPresets and in the session's extra
 * flag.
 */
package com.galmeto.meshow.fillmoney;

import com.alipay.sdk.app.PayTask;
import com.galmeto.meshow.SessionManager;

final class AccountCheckThread extends Thread
{
    public final void run()
    {
        activity.showPresets = (new PayTask(activity)).checkAccountIfExist();
        String s = AlipayActivity.TAG;
        if("bChecked1 = " + activity.showPresets == null);
        SessionManager.getInstance().setHasExtraFlag(activity.showPresets);
    }

    private AlipayActivity activity;

    AccountCheckThread(AlipayActivity alipayactivity)
    {
        activity = alipayactivity;
    }
}
