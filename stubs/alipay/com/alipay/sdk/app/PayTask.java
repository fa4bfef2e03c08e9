/*
 * Stand-in for Alipay's payment SDK class com.alipay.sdk.app.PayTask (a billing service, not rebuilt
 * here). pay() answers as the SDK does when the user leaves the cashier without paying
 * (resultStatus 6001); checkAccountIfExist() answers that no Alipay account is on the device.
 * Only a test may make the next pay() answer paid, through answerNextPay.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    static final String CANCELLED = "resultStatus={6001};memo={cancelled by the user};result={}";

    /** Set by a test only: the resultStatus the next pay() answers with (used once). */
    public static volatile String answerNextPay;

    public PayTask(Activity activity) {
    }

    public synchronized String pay(String orderInfo) {
        String status = answerNextPay;
        answerNextPay = null;
        if (status == null) {
            return CANCELLED;
        }
        return "resultStatus={" + status + "};memo={};result={}";
    }

    public boolean checkAccountIfExist() {
        return false;
    }
}
