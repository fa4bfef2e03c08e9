package com.galmeto.meshow.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An answer handler whose bodies are JSON objects: onJson(JSONObject) on success, onJsonError(Throwable, JSONObject)
 * on failure (the object is null when the body was not JSON).
 */
public class JsonResponseHandler extends HttpResponseHandler {

	public void onJson(JSONObject response) {
	}

	public void onJsonError(Throwable error, JSONObject response) {
	}

	@Override
	public void onBody(String content) {
		// A body that is not a JSON object goes to onJsonError with a null object, never to
		// onJson.
		try {
			onJson(new JSONObject(content));
		} catch (JSONException e) {
			onJsonError(e, null);
		}
	}

	@Override
	public void onError(Throwable error, String content) {
		// A failure body that parses keeps its JSON, so the server's error message stays readable;
		// otherwise null is passed.
		JSONObject response = null;
		try {
			if (content != null)
				response = new JSONObject(content);
		} catch (JSONException e) {
			// not JSON
		}
		onJsonError(error, response);
	}
}
