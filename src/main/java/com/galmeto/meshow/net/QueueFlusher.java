/*
 * Empties a RequestQueue on its own thread: holding the queue's lock, it cancels through
 * RequestManager each queued task with state below STATE_SENT, skips nulls, then clears the list.
 */
package com.galmeto.meshow.net;

import com.galmeto.meshow.account2.ServerTask;

final class QueueFlusher implements Runnable {

    private RequestQueue owner;

    QueueFlusher(RequestQueue queue) {
        this.owner = queue;
    }

    @Override
    public final void run() {
        synchronized (owner.lock) {
            for (int i = 0; i < owner.items.size(); i++) {
                ServerTask task = (ServerTask) owner.items.get(i);
                if (null != task && task.getState() < ServerTask.STATE_SENT) {
                    RequestManager.getInstance().cancelTask(task);
                }
            }
            owner.items.clear();
        }
    }

}
