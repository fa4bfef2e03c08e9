package com.galmeto.meshow.api;

import com.net.http.api.RequestParams;

/**
 * The form fields of a request sent through HttpResponseHandler.post.
 */
public class FormParams extends RequestParams {

	/**
	 * Another name for put, for filling form fields.
	 */
	public void add(String key, String value) {
		put(key, value);
	}
}
