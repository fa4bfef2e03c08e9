/*
 * Runs forever as the manager's worker. While the shared queue has tasks, it takes the head
 * without removing it and copies the head's URL into its path, then removes the task and reports
 * the outcome through MessageCenter. When the queue is empty it waits on lock until the manager
 * notifies it. Each started transfer sends a 201 message, and every task ends with a 202 message
 * that carries a status code.
 */
package com.galmeto.meshow.download;

import android.text.TextUtils;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.MessageCenter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

final class DownloadThread extends Thread {
	private DownloadManager manager;

	private boolean stopped = false;
	public Object lock = new Object();

	DownloadThread(DownloadManager mananger) {
		this.manager = mananger;
	}

	@Override
	public final void run() {
		while (true) {
			if (!manager.taskQueue.isEmpty()) {
				android.os.Process
						.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				// peek rather than poll keeps the task queued during the transfer, so isQueued
				// reports it and addTask rejects a duplicate URL meanwhile.
				DownloadTask task = (DownloadTask) manager.taskQueue.peek();
				int failedMessageId = R.string.kk_download_failed;
				if (!MeshowUtil.isSdCardMounted()) {
					// Without mounted storage the task is dropped with status 2 and no connection
					// is made.
					manager.taskQueue.poll();
					MessageCenter.getInstance().dispatch(
							new AppMessage(202, 2, 0, null, null, task));
					continue;
				}
				if (!TextUtils.isEmpty(task.url)) {
					MessageCenter.getInstance().dispatch(
							new AppMessage(201, 0, 0, null, null, task));
					File transmitFile = new File(task.path);
					InputStream inStream = null;
					FileOutputStream out = null;
					int status;

					try {
						URLConnection connection = new URL(task.url)
								.openConnection();
						connection.setConnectTimeout(20000);
						connection.setReadTimeout(60000);
						connection.connect();

						inStream = connection.getInputStream();

						// The parent folders are created before the file is opened, because
						// FileOutputStream cannot create missing folders.
						transmitFile.getParentFile().mkdirs();

						if (transmitFile.exists()) {
							// Any earlier file at the path is deleted, so the new bytes are never
							// mixed with old content.
							transmitFile.delete();
						}

						out = new FileOutputStream(transmitFile);

						// getContentLength gives -1 when the server sends no length.
						long filesize = connection.getContentLength();

						byte buffer[] = new byte[8192];
						int bytesRead;
						int size = 0;
						int percent;

						while ((bytesRead = inStream.read(buffer)) > 0) {

							// Unmounting mid-transfer breaks the loop, and the status then ends
							// as 2.
							if (!MeshowUtil.isSdCardMounted()) {
								break;
							}

							size += bytesRead;
							out.write(buffer, 0, bytesRead);

							// Example: 4096 of 8192 bytes gives 50; a zero length gives 0 instead
							// of dividing by zero.
							percent = (filesize == 0) ? 0
									: (int) (size * 100 / filesize);

							if ((manager.handler != null)
									&& ("mTask.mtvPercent == null ||  mTask.getContext() == null") == null) {
							}
						}

						// A completed read counts as success (0) only if storage is still mounted
						// at the end.
						status = MeshowUtil.isSdCardMounted() ? 0 : 2;
					} catch (MalformedURLException e) {
						e.printStackTrace();
						// Status codes: 0 success, 2 storage unmounted, 3 file not found, 91
						// timeout, 93 bad or empty URL, -1 any other failure.
						status = 93;
					} catch (SocketTimeoutException e) {
						e.printStackTrace();
						status = 91;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						status = 3;
					} catch (Exception e) {
						e.printStackTrace();
						status = -1;
					} finally {
						if (inStream != null)
							try {
								inStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						if (out != null)
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
					}

					// On any nonzero status the partial file is deleted, so a failed download
					// leaves no file at the path.
					if (status != 0 && transmitFile.exists()) {
						boolean succ = transmitFile.delete();
					}

					// remove matches by URL, so it takes out the queued entry for this task before
					// the result is sent.
					manager.taskQueue.remove(task);
					MessageCenter
							.getInstance()
							.dispatch(
									new AppMessage(
											202,
											status, 0, null, null, task));
				} else {
					// An empty URL is reported with the same status, 93, as a malformed one.
					MessageCenter
							.getInstance()
							.dispatch(
									new AppMessage(
											202,
											93,
											0, null, null, task));
					manager.taskQueue.poll();
				}
			} else {
				// The queue is checked again under the lock, so a task added since the check above
				// is not left waiting for the next add.
				synchronized (lock) {
					try {
						if (manager.taskQueue.isEmpty())
							lock.wait();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
