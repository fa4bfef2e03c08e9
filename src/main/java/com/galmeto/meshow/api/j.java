package com.galmeto.meshow.api;

import com.net.http.api.RequestParams;

/**
 * The form fields of a request sent through f.post.
 */
public class j extends RequestParams {

	public void a(String key, String value) {
		put(key, value);
	}
}
