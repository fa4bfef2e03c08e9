/*
 * Stand-in for com.net.http.api.RequestParams of an outside asynchronous HTTP library (not on Maven
 * Central): the form fields of a request, kept in the order they were put.
 */
package com.net.http.api;

import java.util.LinkedHashMap;

public class RequestParams {
	public final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}
}
