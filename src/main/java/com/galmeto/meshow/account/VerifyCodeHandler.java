/*
 * Updates the get-code button from countdown messages. Code 2 shows the remaining count with a
 * suffix and keeps the button disabled; code 1 restores the button and cancels the timer.
 */
package com.galmeto.meshow.account;

import android.os.Handler;
import android.os.Message;

import com.galmeto.meshow.R;

final class VerifyCodeHandler extends Handler {

    private PhoneRegisterVerify verify;

    VerifyCodeHandler(PhoneRegisterVerify verify) {
        this.verify = verify;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Code 1 arrives as an empty message, so obj is null there; the cast still succeeds and
        // the value goes unused.
        String codeTime = (String) msg.obj;
        switch (msg.what) {
        case 2:
            verify.getCodeButton.setText(codeTime
                    + verify.getString(R.string.again_verify_code));
            verify.getCodeButton.setEnabled(false);
            break;
        case 1:
            verify.getCodeButton.setText(R.string.get_verify_code_ret);
            verify.getCodeButton.setEnabled(true);
            verify.timer.cancel();
            break;
        }
    }
}
