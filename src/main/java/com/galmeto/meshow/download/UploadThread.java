/*
 * Runs a worker loop that takes queued upload tasks from the manager one at a time and sends each
 * file as a multipart POST. For each task at the head of the queue it gets a target URL, checks
 * the file name, the file and cancellation, then streams the file while posting progress to the
 * manager's handler. The response is parsed into a PhotoInfo stored on the task, and every path
 * ends by dispatching message 204 with a status code and removing the task. When the queue is
 * empty the thread waits on lock.
 */
package com.galmeto.meshow.download;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.PhotoInfo;
import com.galmeto.meshow.response.UploadImageParser;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.api.ApiUrlBuilder;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.UUID;

final class UploadThread extends Thread {
	private UploadManager manager;
	private boolean running = false;
	/**
	 * Code that queues a task must notify this monitor, or the thread keeps waiting.
	 */
	public Object lock = new Object();

	UploadThread(UploadManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		while (true) {
			if (manager.taskQueue.isEmpty()) {
				synchronized (lock) {
					try {
						// After waking, the loop re-checks the queue instead of assuming a task is
						// there.
						lock.wait();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				continue;
			}

			// peek leaves the task at the head while it runs; each exit path below removes it.
			UploadTask uploadTask = (UploadTask) manager.taskQueue.peek();
			uploadTask.state = UploadState.GETTING_URL;

			String strUrl = null;
			// crash logs (type 4) go to a fixed address
			if (uploadTask.type == 4) {
				String getUserIdCmd = "userId=" + SessionManager.getInstance().getUserId();
				strUrl = AppPaths.server("http://api.streaming.example:8080/service/uploadCrash.action?") + getUserIdCmd;
			} else {			
				strUrl = manager.requestUploadUrl(uploadTask);
			}

			// A missing URL ends the task with reason 4010008 without contacting the server.
			if (strUrl == null) {
				MessageCenter.getInstance().dispatch(
						new AppMessage(204, 4010008, 0,
								null, null, uploadTask));
				manager.taskQueue.remove(uploadTask);
				continue;
			}

			String fname = uploadTask.name;
			if (fname == null) {
				MessageCenter.getInstance().dispatch(
						new AppMessage(204, 3, 0,
								null, null, uploadTask));
				manager.taskQueue.remove(uploadTask);
				continue;
			}

			File file = new File(fname);
			if (fname == null || !file.exists()) {
				MessageCenter.getInstance().dispatch(
						new AppMessage(204, 3,
								0, null, null, uploadTask));
				manager.taskQueue.remove(uploadTask);
				continue;
			}

			// A task canceled before sending ends with status 80.
			if (uploadTask.isCanceled()) {
				MessageCenter.getInstance().dispatch(
						new AppMessage(204,
								80, 0, null, null, uploadTask));
				manager.taskQueue.remove(uploadTask);
				continue;
			}

			// Message 203 is dispatched just before the connection is opened.
			MessageCenter.getInstance().dispatch(
					new AppMessage(203, 0, 0, null, null,
							uploadTask));

			String boundary = UUID.randomUUID().toString();
			HttpURLConnection conn = null;
			DataOutputStream outStream = null;
			InputStream inputStream = null;
			InputStream serverResContent = null;
			int status = 0;
			try {
				URL url = null;
				if (uploadTask.type == 4) {
					url = new URL(strUrl);
				}else{
					// Non-crash uploads tell the server the file length through the size query
					// parameter.
					long size = file.length();
					url = new URL(strUrl + "&size=" + Long.toString(size));
				}
				
				conn = (HttpURLConnection)url.openConnection();

				conn.setReadTimeout(30000);
				conn.setConnectTimeout(30000);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Charset", "utf-8");
				// This system property applies to the whole process, not only this connection.
				System.setProperty("http.keepAlive", "false");
				conn.setRequestProperty("connection", "close");
				conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="
						+ boundary);

				// Header of the single form part, named inputFile, that carries the raw file
				// bytes.
				StringBuffer buffer = new StringBuffer();
				buffer.append("--");
				buffer.append(boundary);
				buffer.append("\r\n");
				buffer.append("Content-Disposition: form-data; name=\"inputFile\"; filename=\""
						+ file.getName() + "\"\r\n");
				buffer.append("Content-Type: " + "application/octet-stream"
						+ "; charset= utf-8" + "\r\n");
				buffer.append("\r\n");

				conn.setChunkedStreamingMode((int)(buffer.length() + file.length() + 20 + 24));

				outStream = new DataOutputStream(conn.getOutputStream());
				outStream.write(buffer.toString().getBytes());

				inputStream = new FileInputStream(file);
				byte[] buf = new byte[4 * 1024];
				int n = 0, total = 0;
				int size = (int)file.length();
				// An empty file ends the loop at once, so size zero never reaches the percent
				// division.
				while ((n = inputStream.read(buf)) != -1) {
					// stop sending when the task is canceled or the storage is gone
					if (uploadTask.isCanceled() || !MeshowUtil.isSdCardMounted()) {
						break;
					}
					outStream.write(buf, 0, n);
					outStream.flush();
					total += n;
					// For example 8192 of 32768 bytes gives 8192 × 100 / 32768 = 25 percent.
					int percent = total * 100 / size;
					if (manager.handler != null && uploadTask.tag != null) {
						ProgressUpdater updater = new ProgressUpdater(uploadTask.context, percent,
								uploadTask.tag);
						manager.handler.post(updater);
					}
				}

				// A canceled upload keeps status 80 and skips the closing boundary; a loop left
				// because storage is gone still writes it.
				if (uploadTask.isCanceled()) {
					status = 80;
				} else {
					outStream.write("\r\n".getBytes());
					byte[] end_data = ("--" + boundary + "--\r\n").getBytes();
					outStream.write(end_data);
					outStream.flush();
				}

				// read server response
				serverResContent = conn.getInputStream();
				UploadImageParser getServerInfoParser = new UploadImageParser(uploadTask.type);
				// A zero parser code stores the uploaded image as the task's callback; any other
				// code becomes the status.
				int statusCode = ApiUrlBuilder.parseResponse(serverResContent,
						getServerInfoParser);
				if (statusCode == 0) {
					PhotoInfo info = new PhotoInfo(
							getServerInfoParser.uploadedImage);
					uploadTask.callback = info;
				} else {
					status = statusCode;
				}

				getServerInfoParser.release();

			} catch (MalformedURLException e) {
				status = 93;
				e.printStackTrace();
			} catch (SocketException ex) {
				status = 90;
				ex.printStackTrace();
			} catch (SocketTimeoutException e) {
				status = 91;
				e.printStackTrace();
			} catch (IOException e) {
				status = 92;
				e.printStackTrace();
			} finally {
				// The input streams are closed only when the output stream was opened.
				if (conn != null) {
					conn.disconnect();
				}
				if (outStream != null) {
					try {
						outStream.close();
						if (inputStream != null) {
							inputStream.close();
						}
						if (serverResContent != null) {
							serverResContent.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// Success and failure dispatch the same message; the status, 0 on success, is what
			// tells them apart.
			if (status != 0) {
				MessageCenter.getInstance().dispatch(
						new AppMessage(204, status, 0, null, null,
								uploadTask));
				manager.taskQueue.remove(uploadTask);
			} else {
				MessageCenter.getInstance().dispatch(
						new AppMessage(204, status, 0, null, null,
								uploadTask));
				manager.taskQueue.remove(uploadTask);
			}
		}
	}
}
