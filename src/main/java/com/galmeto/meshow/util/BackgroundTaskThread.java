/*
 * Runs queued tasks one at a time on its own background thread and hands each finished task to
 * onTaskDone through TaskResultHandler, on the thread whose Looper that handler uses. addTask
 * appends a task and wakes the loop; run peeks the head, calls doTask outside the lock, then posts
 * the task and removes it. Subclasses supply doTask and onTaskDone.
 */
package com.galmeto.meshow.util;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class BackgroundTaskThread extends Thread {
    private Queue taskQueue = null;
    
    private Object lock = null;
    
    private boolean paused = false;
    
    private int priority = Process.THREAD_PRIORITY_BACKGROUND;
    
    private Handler handler = null;
    
    /**
     * Must be called on a thread with a Looper, since the handler binds to it; the worker thread
     * starts before this constructor returns.
     */
    public BackgroundTaskThread() {
        lock = new Object();
        taskQueue = new LinkedBlockingQueue();
        handler = new TaskResultHandler(this);
        start();
    }
    
    @Override
    public void run() {
        while (true) {
            boolean loop = false;
            synchronized (lock) {
                loop = taskQueue.isEmpty();
            }
            
            if (loop) {
                synchronized (lock) {
                    try {
                        // Rechecks under the lock because addTask may have added and notified
                        // between the first check and this wait.
                        if (taskQueue.isEmpty()) {
                            lock.wait();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                Process.setThreadPriority(priority);
                Object task = null;
                synchronized (lock) {
                    task = taskQueue.peek();
                }
                doTask(task);
                synchronized (lock) {
                    // Posting and removing happen only if the task is still queued; as addTask
                    // rejects duplicates, the entry removed is the head peeked earlier.
                    if (taskQueue.contains(task)) {
                        Message msg = new Message();
                        msg.obj = task;
                        handler.sendMessage(msg);
                        taskQueue.remove(task);
                    }
                }
            }
        }
    }

    /**
     * Add the task to queue.
     * @param task which task would add to queue.
     * @exception NullPointerException
     *          when the task is <code>null</code>.
     */
    public final void addTask(Object task) {
        if (task == null) {
            throw new NullPointerException("task can't be null");
        }

        synchronized (lock) {
            // A task equal to one already queued is dropped, so the queue never holds two equal
            // tasks.
            if (taskQueue.contains(task)) {
                "this task has added in queue->".concat(task == null ? "null"
                        : task.toString());
                return;
            }
        }

        synchronized (lock) {
            "addTask->".concat(task == null ? "null" : task.toString());
            taskQueue.add(task);
        }

        try {
            synchronized (lock) {
                if (BackgroundTaskThread.holdsLock(lock)) {
                    lock.notify(); 
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onTaskDone(Object object);

    public abstract void doTask(Object object);
}
