package com.galmeto.meshow.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An answer handler whose bodies are JSON objects: a(JSONObject) on success, a(Throwable, JSONObject)
 * on failure (the object is null when the body was not JSON).
 */
public class i extends f {

	public void a(JSONObject response) {
	}

	public void a(Throwable error, JSONObject response) {
	}

	@Override
	public void a(String content) {
		try {
			a(new JSONObject(content));
		} catch (JSONException e) {
			a(e, (JSONObject) null);
		}
	}

	@Override
	public void a(Throwable error, String content) {
		JSONObject response = null;
		try {
			if (content != null)
				response = new JSONObject(content);
		} catch (JSONException e) {
			// not JSON
		}
		a(error, response);
	}
}
