/*
 * Runs an Alipay payment on its own thread. run builds a PayTask for the given activity and passes
 * it the order string. It then logs the result string and posts it to resultHandler as a Message
 * tagged with resultWhat, so the caller reads the outcome on the handler's thread.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

final class AlipayThread extends Thread {
    private String payInfo;

    private Handler resultHandler;

    private int resultWhat;

    private Activity activity;

    AlipayThread(AlipayPayer owner, Activity activity, String payInfo, int resultWhat, Handler resultHandler) {
        this.activity = activity;
        this.payInfo = payInfo;
        this.resultWhat = resultWhat;
        this.resultHandler = resultHandler;
    }

    @Override
    public final void run() {

        PayTask alipay = new PayTask(activity);
        String result = alipay.pay(payInfo);

        Log.i(AlipayPayer.TAG, "result = " + result);

        Message msg = new Message();
        msg.what = resultWhat;
        msg.obj = result;
        resultHandler.sendMessage(msg);
    }
}
