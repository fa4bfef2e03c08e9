package com.galmeto.upload;

import com.galmeto.meshow.api.HttpResponseHandler;
import com.net.http.api.RequestParams;

/**
 * Sends an upload step's form to the API server; the answer comes back through the handler.
 */
public final class ApiClient {

	/**
	 * Passes null where UpYunUploader passes the file, so only the form fields are sent.
	 */
	public static void post(String url, RequestParams params, HttpResponseHandler handler) {
		handler.post(url, params, null);
	}
}
