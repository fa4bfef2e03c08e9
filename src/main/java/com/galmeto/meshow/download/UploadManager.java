/*
 * Keeps one shared queue of upload tasks and one worker thread started with it, and asks the
 * server where a picture should be uploaded. getInstance lazily builds the manager, which creates
 * the queue and a Handler and then starts the UploadThread. clearTasks empties the queue and wakes
 * that worker through its lock. requestUploadUrl fetches an address for the task's type and sends
 * a GET to it, then parseUploadUrl takes the url from the JSON reply. Any network, status or parse
 * failure yields null.
 */
package com.galmeto.meshow.download;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Iterator;
import java.util.Queue;
import java.util.Scanner;
import java.util.concurrent.LinkedBlockingQueue;

import com.galmeto.meshow.api.ApiUrlBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadManager {
	private static UploadManager instance = null;

	Queue taskQueue = null;

	Handler handler = null;

	private UploadThread worker;

	private UploadManager() {
		taskQueue = new LinkedBlockingQueue();
		handler = new Handler();
		worker = new UploadThread(this);
		worker.start();
	}

	public static UploadManager getInstance() {
		if (instance == null) {
			instance = new UploadManager();
		}

		return instance;
	}

	public final void clearTasks() {
		if (taskQueue != null) {
			taskQueue.clear();
		}

		try {
			synchronized (worker.lock) {
				if (Thread.holdsLock(worker.lock))
					worker.lock.notify();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Matches queued tasks by name and type, as UploadTask.equals does, and cancels every match.
	 */
	public final boolean cancelTask(UploadTask uploadTask) {
		String uploadType = uploadTask.name;
		int type = uploadTask.type;
		
		boolean canceled = false;
			
		for (Iterator iterator = taskQueue.iterator(); iterator.hasNext();) {
			UploadTask task = (UploadTask) iterator.next();
			
			if (task.name != null && task.name.equals(uploadType) && task.type == type) {
				if(("cancelUploadTask ->" + uploadType + ",uploadType=" + type)==null){};
				// The state is set on the queued object itself, so any other holder of that object
				// sees isCanceled() as true.
				task.state = UploadState.CANCELED;
				// The queue's iterator is weakly consistent, so removing an element during the
				// loop does not throw and the loop goes on to the other tasks.
				taskQueue.remove(task);
				if (task.state == UploadState.STAND_BY) {					
					return true;
				}
			}
		}
		return canceled;
	}

	final String requestUploadUrl(UploadTask uploadTask) {
		String uploadUrl = null;
		InputStream inStream = null;
		HttpURLConnection httpConn = null;
		try {
			String urlConnect = ApiUrlBuilder
					.getPictureUploadUrl(uploadTask.type);

			httpConn = (HttpURLConnection) new URL(urlConnect)
					.openConnection();

			httpConn.setConnectTimeout(20000);
			httpConn.setReadTimeout(20000);
			httpConn.setRequestProperty("Charset", "utf-8");

			long bt = System.currentTimeMillis();
			httpConn.connect();

			int status = httpConn.getResponseCode();
			// Only a 200 reply is parsed; any other status leaves the result null.
			if (status == 200) {
				inStream = httpConn.getInputStream();
				uploadUrl = parseUploadUrl(inStream);
				inStream.close();

			} else {
				uploadUrl = null;
			}
		} catch (SocketException e2) {
			e2.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return uploadUrl;
	}

	/**
	 * Joins all lines of the body without separators and parses them as one JSON object. Example:
	 * {"TagCode":"0","url":"u"} gives "u", while a nonzero or non-numeric TagCode, a missing url
	 * or invalid JSON gives null.
	 */
	private static String parseUploadUrl(InputStream in) {
		String uploadUrl = null;
		StringBuilder sb = new StringBuilder();
		Scanner scanner = new Scanner(in);
		while (scanner.hasNextLine()) {
			sb.append(scanner.nextLine());
		}
		// Closing the Scanner also closes the stream it reads from.
		scanner.close();


		int rc = -1;

		try {
			JSONObject json = new JSONObject(sb.toString());
			if (json.has("TagCode")) {
				try {
					rc = Integer.parseInt(json.getString("TagCode"));
					if (rc == 0) {
						if (json.has("url"))
							uploadUrl = json.getString("url");
					} else {
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return uploadUrl;
	}

}
