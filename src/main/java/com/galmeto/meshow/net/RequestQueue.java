package com.galmeto.meshow.net;

import com.galmeto.meshow.account2.ServerTask;

import java.util.ArrayList;

/**
 * A queue for pending http request.
 */
public class RequestQueue {

    /**
     * Holds pending ServerTask entries; every access goes through lock, which QueueFlusher also
     * takes.
     */
    ArrayList items = new ArrayList();

    Object lock = new Object();

    final static String TAG = RequestQueue.class.getSimpleName();

    public final void add(ServerTask task) {
        synchronized (lock) {
            if (null != items && null != task) {
                items.add(task);
            }
        }
    }

    public final void flush() {
        // start a new thread to flush all pending request
        if (null != items) {
            // Cancellation runs on its own thread so the caller never blocks on lock or on
            // cancelTask.
            new Thread(new QueueFlusher(this)).start();
        }
    }
}
