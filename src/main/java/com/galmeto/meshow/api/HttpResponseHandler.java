package com.galmeto.meshow.api;

import com.net.http.api.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpVersion;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;

/**
 * The answer handler of an asynchronous HTTP request: onBody(String) gets the body of a successful answer,
 * onError(Throwable, String) a failure with whatever body came, onUploadProgress(int, int) the upload progress. The calls
 * arrive on the looper of the thread that made the handler (ApiUrlBuilder's message handling).
 */
public class HttpResponseHandler extends ApiUrlBuilder {

	public void onBody(String content) {
	}

	public void onUploadProgress(int current, int total) {
	}

	public void onError(Throwable error, String content) {
	}

	@Override
	public void onSuccess(String content) {
		onBody(content);
	}

	@Override
	public void onProgress(int current, int total) {
		onUploadProgress(current, total);
	}

	@Override
	public void onFailure(Throwable error, String content) {
		onError(error, content);
	}

	/**
	 * POSTs the params to url on a new thread and answers through this handler. With a file the body
	 * is multipart/form-data (the params, then the file as "file", with progress); otherwise a form.
	 */
	public final void post(final String url, final RequestParams params, final File file) {
		// Every post runs on its own new thread. The messages go through ApiUrlBuilder to the
		// looper of the thread that made this handler.
		new Thread() {
			@Override
			public void run() {
				sendStartMessage();
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Connecting may take 20 s and each read 30 s; a timeout ends in the catch as
					// a failure.
					conn.setConnectTimeout(20000);
					conn.setReadTimeout(30000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					if (file == null) {
						StringBuilder form = new StringBuilder();
						// The fields are URL-encoded as UTF-8 and joined with '&': name "a b" and
						// value "1" give "a+b=1".
						for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
							if (form.length() > 0)
								form.append('&');
							form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
									.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
						}
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						conn.getOutputStream().write(form.toString().getBytes("UTF-8"));
					} else {
						// A random UUID as boundary is unlikely to occur in the field values or in
						// the file.
						String boundary = UUID.randomUUID().toString();
						StringBuilder head = new StringBuilder();
						for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
							// Each field is its own part. Names and values go in as they are, with
							// no escaping.
							head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
									.append(entry.getKey()).append("\"\r\n\r\n").append(entry.getValue()).append("\r\n");
						}
						head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
								.append(file.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
						conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
						OutputStream out = conn.getOutputStream();
						out.write(head.toString().getBytes("UTF-8"));
						InputStream in = new FileInputStream(file);
						byte[] buffer = new byte[8192];
						// total is the file size cut to int. Progress follows each chunk of up to
						// 8 KB, so a 20000-byte file typically reports 8192, 16384, 20000.
						int total = (int) file.length();
						int sent = 0;
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
							sent += n;
							sendProgressMessage(sent, total);
						}
						in.close();
						// The closing delimiter ends with "--"; without it the server cannot tell
						// where the body ends.
						out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
					}
					int status = conn.getResponseCode();
					BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, conn.getResponseMessage());
					// From status 400 up the body is on the error stream; getInputStream would
					// throw there.
					InputStream body = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
					if (body != null)
						response.setEntity(new InputStreamEntity(body));
					// Status and body go on together, even for an error status.
					sendResponseMessage(response);
				} catch (Exception e) {
					// Any failure before or during the exchange is reported with no body.
					sendFailureMessage(e, null);
				}
				// Finish follows start on every path, success or failure.
				sendFinishMessage();
			}
		}.start();
	}
}
