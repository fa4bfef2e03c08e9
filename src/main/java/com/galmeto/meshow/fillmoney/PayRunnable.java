/*
 * Runs a payment through the remote pay service held by AlipayPayer and posts the result string to
 * resultHandler under resultWhat. run blocks on owner.lock while payService is null, registers
 * owner's callback, calls Pay, clears owner.running, unregisters and unbinds. Any exception leads
 * to the same cleanup and posts the exception text instead, so the handler gets a message on both
 * paths.
 */
package com.galmeto.meshow.fillmoney;

import android.os.Handler;
import android.os.Message;

final class PayRunnable implements Runnable {
    private String payInfo;

    private Handler resultHandler;

    private int resultWhat;

    private AlipayPayer owner;

    PayRunnable(AlipayPayer owner, String payInfo, int resultWhat, Handler resultHandler) {
        this.owner = owner;
        this.payInfo = payInfo;
        this.resultWhat = resultWhat;
        this.resultHandler = resultHandler;
    }

    @Override
    public final void run() {
        try {
            // Waits until the pay service is bound.
            synchronized (owner.lock) {
                if (owner.payService == null)
                    owner.lock.wait();
            }
            owner.payService.registerCallback(owner.remoteCallback);
            String result = owner.payService.Pay(payInfo);
            owner.running = false;
            owner.payService.unregisterCallback(owner.remoteCallback);
            owner.activity.getApplicationContext().unbindService(owner.serviceConnection);

            Message msg = new Message();
            msg.what = resultWhat;
            msg.obj = result;
            resultHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            owner.running = false;
            // Each cleanup call has its own try, so a failure while unregistering still lets the
            // unbind run.
            try {
                owner.payService.unregisterCallback(owner.remoteCallback);
            } catch (Exception ignored) {
            }
            try {
                owner.activity.getApplicationContext().unbindService(owner.serviceConnection);
            } catch (Exception ignored) {
            }
            // Failures arrive under the same what value as results, with e.toString() in obj
            // instead of the pay result.
            Message msg = new Message();
            msg.what = resultWhat;
            msg.obj = e.toString();
            resultHandler.sendMessage(msg);
        }

    }
}
