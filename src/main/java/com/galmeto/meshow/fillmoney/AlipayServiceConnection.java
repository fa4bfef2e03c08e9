/*
 * Gets the binding result for one AlipayPayer. On connect it turns the binder into an IAlixPay,
 * stores it on the payer and wakes one thread waiting on the payer's lock; on disconnect it sets
 * the stored service back to null.
 */
package com.galmeto.meshow.fillmoney;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

final class AlipayServiceConnection implements ServiceConnection {

    private AlipayPayer payer;
    
    AlipayServiceConnection(AlipayPayer payer) {
        this.payer = payer;
    }

    @Override
    public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder) {
        // The service is stored and the waiter is notified under the same lock, so a thread that
        // wakes from wait sees payService already set.
        synchronized (payer.lock) {
        	payer.payService = IAlixPay.Stub.asInterface(paramIBinder);
            payer.lock.notify();
            return;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName paramComponentName) {
        payer.payService = null;
    }
}
