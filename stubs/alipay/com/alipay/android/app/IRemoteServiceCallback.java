/*
 * Stand-in for com.alipay.android.app.IRemoteServiceCallback, the callback interface the Alipay
 * plugin's pay service (IAlixPay) calls back on. The stand-in service never calls back, so it
 * declares no calls; Stub is the base a callback extends.
 */
package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IRemoteServiceCallback extends IInterface {

    abstract class Stub extends Binder implements IRemoteServiceCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
