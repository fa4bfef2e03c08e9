/*
 * Stand-in for com.alipay.android.app.IAlixPay, the pay service of the Alipay plugin app (bound by
 * the action "com.alipay.android.app.IAlixPay"; a billing service, not rebuilt here).
 * Stub.asInterface gives the stand-in service, whose Pay() answers as the plugin does when the
 * user leaves without paying (resultStatus 6001). Only a test may make the next Pay() answer paid,
 * through Stub.answerNextPay.
 */
package com.alipay.android.app;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAlixPay extends IInterface {

    String Pay(String orderInfo) throws RemoteException;

    void registerCallback(IRemoteServiceCallback callback) throws RemoteException;

    void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;

    abstract class Stub implements IAlixPay {

        /** Set by a test only: the resultStatus the next Pay() answers with (used once). */
        public static volatile String answerNextPay;

        /**
         * The binder is ignored, even when null. An AIDL Stub gives null for a null binder.
         */
        public static IAlixPay asInterface(IBinder binder) {
            return new Stub() {
                @Override
                public String Pay(String orderInfo) {
                    String status = answerNextPay;
                    answerNextPay = null;
                    return "resultStatus={" + (status == null ? "6001" : status) + "};memo={};result={}";
                }

                @Override
                public void registerCallback(IRemoteServiceCallback callback) {
                }

                @Override
                public void unregisterCallback(IRemoteServiceCallback callback) {
                }
            };
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
