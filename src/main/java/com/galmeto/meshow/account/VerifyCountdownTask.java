/*
 * Timer step for the resend countdown. Each run decrements the screen's countdown and posts either
 * the new value or, at zero, the finish code to the screen's handler.
 */
package com.galmeto.meshow.account;

import android.os.Message;

import java.util.TimerTask;

final class VerifyCountdownTask extends TimerTask {

    private PhoneRegisterVerify verify;
    
    VerifyCountdownTask(PhoneRegisterVerify verify) {
        this.verify = verify;
    }

    @Override
    public final void run() {
        // The button is changed only through the handler, not from this timer task; countdown 60
        // becomes 59, and "59" is posted with code 2.
        verify.countdown--;

        if (verify.countdown == 0) {
            verify.handler.sendEmptyMessage(1);
        } else {
            Message m = verify.handler.obtainMessage();
            m.what = 2;
            m.obj = verify.countdown + "";
            verify.handler.sendMessage(m);
        }
    }
}
