package com.galmeto.meshow.util;

import android.os.Handler;
import android.os.Message;

import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * Notification center,use for broadcast.
 */
public final class MessageCenter {
    private static MessageCenter instance = null;
    
    HashMap listeners = null;
    
    Object lock = null;
    private Handler handler = null;
    
    private MessageCenter() {
        lock = new Object();
        listeners = new HashMap();
        handler = new MessageDispatchHandler(this);
    }

    /**
     * Not synchronized; the first calls from two threads at once may each build their own
     * instance.
     */
    public static MessageCenter getInstance() {
        if (instance == null) {
            instance = new MessageCenter();
        }
        return instance;
    }
    
    /**clear all the listeners*/
    public final void clearListeners() {
        synchronized (lock) {
            if (listeners != null) {
                listeners.clear();
            }
        }
    }
    
    /**
     * Adds a <code>MessageListener</code> to message center.
     * @param listener which listener will add to message center.
     * @return the key of the lstener in the listener mapping.
     */
    public final String addListener(MessageListener listener) {
        // Draws ids until one is not already a key, so each listener gets a unique key.
        String key = null;
        synchronized (lock) {
        	key = generateId();
        	while (listeners.containsKey(key)) {
        		key = generateId();
        	}
        	ListenerEntry entry = new ListenerEntry(this, key, listener);
            listeners.put(entry.key, entry.listener);
        }
        return key;
    }
    
    /**
     * Remove the listener from message center.
     * @param strKey the key of the listener.
     */
    public final void removeListener(String strKey) {
        synchronized (lock) {
            // Unknown or null keys are ignored.
            if (listeners != null && listeners.size() > 0) {
                listeners.remove(strKey);
            }
        }
    }
    
    /**
     * Inform all the listeners the messages has arrived.
     * @param message the message arrived.
     * @return <b>always return 0</b>
     */
    public final int dispatch(AppMessage message) {
        synchronized (lock) {
            // The message is sent through the Handler, so listeners run later on its Looper
            // thread, not on the caller's.
            Message msg = handler.obtainMessage(1);
            msg.what = 1;
            msg.obj = message;
            if (handler != null)
                handler.sendMessage(msg);
        }
        return 0;
    }

    private static String generateId() {
        char ch = (char) 0;
        String key = "";
        // Seeded from the current time in milliseconds, so calls in the same millisecond give the
        // same id; the check in addListener covers clashes.
        Random random = new Random((new Date()).getTime());
        for (int j = 0; j < 32; j++) {
            // nextInt() % 16 may be negative; the char cast wraps it to a large value, so the else
            // branch yields a non-hex character.
            ch = (char) (random.nextInt() % 16);
            if (ch < 10)
                ch = (char) (ch + 0x30); 
            else
                ch = (char) (ch - 10 + 0x61);
            key = key + ch;
            // Adds dashes after hex digits 8, 12, 16 and 20, as in 8-4-4-4-12, giving a
            // 36-character key.
            if (j == 7 || j == 11 || j == 15 || j == 19) {
                key = key + "-";
            }
        }
        return key;
    }
}
