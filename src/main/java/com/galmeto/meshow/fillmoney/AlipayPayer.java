/*
 * Runs one Alipay payment per instance. pay binds the remote IAlixPay service if no connection is
 * held yet and runs a PayRunnable on a new thread, while payAsync starts an AlipayThread instead.
 * lock, payService and running are shared with AlipayServiceConnection, which sets payService and
 * notifies on lock once the binding completes.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

public final class AlipayPayer {
    /**
     * Monitor object that AlipayServiceConnection notifies on after it stores payService.
     */
    Integer lock;
    IAlixPay payService;
    boolean running;
    Activity activity;
    ServiceConnection serviceConnection;
    IRemoteServiceCallback remoteCallback;

    static String TAG = "MobileSecurePayer";

    public AlipayPayer() {
        lock = 0;
        payService = null;
        running = false;
        activity = null;
        serviceConnection = new AlipayServiceConnection(this);
        remoteCallback = new AlipayRemoteCallback(this);
    }

    /**
     * Returns false and does nothing if this instance is already running. Otherwise it sets
     * running, binds with flag 1 (BIND_AUTO_CREATE) only when payService is null, and returns true
     * right after starting the thread, before the payment finishes.
     */
    public final boolean pay(String paramString, Handler paramHandler, int paramInt, Activity paramActivity) {
        int bool = 1;
        if (running) {
            bool = 0;
        } else {
            running = true;
            this.activity = paramActivity;
            if (this.payService == null) {
                this.activity.getApplicationContext().bindService(
                        new Intent(IAlixPay.class.getName()), this.serviceConnection, 1);
            }
            new Thread(new PayRunnable(this, paramString, 1, paramHandler)).start();
        }
        return bool != 0;
    }

    public final void payAsync(String orderInformation, Handler handler, int what, Activity activity) {
        String str = TAG;
        new AlipayThread(this, activity, orderInformation, 1, handler).start();
    }
}
