/*
 * Keeps one shared queue of download tasks and one worker thread that drains it. The first
 * getInstance call creates the queue, a Handler and the worker, then starts the worker. The
 * no-argument Handler needs a Looper on the calling thread, so that first call must come from such
 * a thread. addTask and clearTasks change the queue and then wake the worker through its lock.
 */
package com.galmeto.meshow.download;

import android.os.Handler;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public final class DownloadManager {
	private static DownloadManager instance = null;

	Queue taskQueue = null;

	Handler handler = null;

	private DownloadThread worker;

	private DownloadManager() {
		taskQueue = new LinkedBlockingQueue();
		handler = new Handler();
		worker = new DownloadThread(this);
		worker.start();
	}

	public static DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}

		return instance;
	}

	public final void clearTasks() {
		if (taskQueue != null) {
			taskQueue.clear();
		}

		notifyWorker();
	}

	public final DownloadTask addTask(DownloadTask newTask) {


		// contains uses DownloadTask.equals, so a task whose URL is already queued is rejected and
		// null is returned instead of the task.
		if (taskQueue.contains(newTask)) {
			return null;
		} else {
			taskQueue.add(newTask);
			notifyWorker();

			return newTask;
		}
	}

	private void notifyWorker() {
		try {
			synchronized (worker.lock) {
				if (Thread.holdsLock(worker.lock))
					worker.lock.notify();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final boolean isQueued(String url) {
		// The path is irrelevant here because equality compares URLs only.
		DownloadTask task = new DownloadTask(url, null);
		return taskQueue.contains(task);
	}
}
