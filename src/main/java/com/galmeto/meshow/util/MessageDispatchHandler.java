package com.galmeto.meshow.util;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class MessageDispatchHandler extends Handler {
    private MessageCenter owner;

    MessageDispatchHandler(MessageCenter owner) {
        this.owner = owner;
    }

    @Override
	public final void dispatchMessage(Message msg) {
        // Only what == 1 is handled, and such messages never reach the default handling.
        if (msg == null || owner.lock == null || owner.listeners == null
                || msg.what != 1) {
            return;
        }

        // Listeners run under the center's lock over a copy of the entries, so one that adds or
        // removes a listener from onMessage does not disturb the iteration.
        synchronized (owner.lock) {
            if (!owner.listeners.isEmpty()) {
                Set eset = owner.listeners.entrySet();
                Iterator iter = new ArrayList(eset).iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    if (entry.getValue() != null) {
                        MessageListener listener =
                            (MessageListener) entry.getValue();
                        listener.onMessage((AppMessage) msg.obj);
                    }
                }
            }
        }
    }
}
