package com.galmeto.meshow.util;

/**
 * Observer of <code>MessageCenter</code>.
 * @see MessageCenter
 */
public interface MessageListener {
    /**
     * Called on the MessageCenter handler thread while its lock is held.
     */
    public void onMessage(AppMessage message);
}
