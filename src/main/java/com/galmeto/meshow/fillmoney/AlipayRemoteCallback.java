package com.galmeto.meshow.fillmoney;

import com.alipay.android.app.IRemoteServiceCallback;

// The callback AlipayPayer registers with the bound pay service while a payment runs.
final class AlipayRemoteCallback extends IRemoteServiceCallback.Stub {

    /**
     * The payer this callback belongs to, set once at construction.
     */
    private AlipayPayer payer;

    AlipayRemoteCallback(AlipayPayer payer) {
        this.payer = payer;
    }
}
