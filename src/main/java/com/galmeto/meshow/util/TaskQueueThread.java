/*
 * Runs BackgroundTask objects one at a time, in order, on a background thread that the constructor
 * starts. enqueue appends a task and wakes the thread; run takes the head without removing it,
 * executes it, then removes it, so a task stays queued while running.
 */
package com.galmeto.meshow.util;

import android.os.Process;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public final class TaskQueueThread extends Thread {
    private Queue taskQueue = new LinkedBlockingQueue();
    
    private Object lock = new Object();
    
    private boolean paused = false;
    
    private int priority = Process.THREAD_PRIORITY_BACKGROUND;
    
    public TaskQueueThread() {
        start();
    }

    private BackgroundTask takeTask() {
        synchronized (lock) {
            while (taskQueue.size() == 0) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // On interrupt takeTask returns null, and run loops back to wait again.
                    return null;
                }
            }
            
            return (BackgroundTask) taskQueue.peek();
        }
    }
    
    public final BackgroundTask enqueue(BackgroundTask task) {
        synchronized (lock) {
            try {
                taskQueue.add(task);
                lock.notifyAll();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return task;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(priority);
        while (true) {
            BackgroundTask task = takeTask();
            if (task != null) {
                try {
                    // Exceptions from execute are printed so one failing task does not stop later
                    // ones.
                    task.execute();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                synchronized (lock) {
                    taskQueue.remove(task);
                }
            }
        }
    }
}
