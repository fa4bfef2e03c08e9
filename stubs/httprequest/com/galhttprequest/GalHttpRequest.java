/*
 * Stand-in for com.galhttprequest.GalHttpRequest, an outside HTTP helper library (not on Maven
 * Central): requests a URL on a worker thread (a POST of the values set, a GET when there are none)
 * and hands the answer's body as text to the callback, on the looper of the thread that started it.
 * A request that fails calls nothing back.
 */
package com.galhttprequest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class GalHttpRequest {

	public interface GalHttpLoadTextCallBack {
		void textLoaded(String text);
	}

	private String url;
	private LinkedHashMap<String, String> postValues = new LinkedHashMap<String, String>();

	private GalHttpRequest(String url) {
		this.url = url;
	}

	public static GalHttpRequest requestWithURL(Context context, String url) {
		return new GalHttpRequest(url);
	}

	public void setPostValueForKey(String key, String value) {
		postValues.put(key, value);
	}

	public void startAsynRequestBoolean(final GalHttpLoadTextCallBack callBack) {
		final Handler handler = Looper.myLooper() != null ? new Handler() : null;
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(20000);
					conn.setReadTimeout(20000);
					if (!postValues.isEmpty()) {
						StringBuilder form = new StringBuilder();
						for (Map.Entry<String, String> entry : postValues.entrySet()) {
							if (form.length() > 0)
								form.append('&');
							form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
									.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
						}
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = conn.getOutputStream();
						out.write(form.toString().getBytes("UTF-8"));
						out.close();
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int n;
					while ((n = in.read(buffer)) != -1) {
						body.write(buffer, 0, n);
					}
					in.close();
					final String text = body.toString("UTF-8");
					Runnable answer = new Runnable() {
						@Override
						public void run() {
							callBack.textLoaded(text);
						}
					};
					if (handler != null) {
						handler.post(answer);
					} else {
						answer.run();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
