/*
 * Returns TagCode as an int, or -1 when it is missing, non-numeric, or the JSON is malformed.
 */
package com.galmeto.meshow.response;

import org.json.JSONObject;

public final class ResultCodeParser extends ResponseParser {
	@Override
	public final int parse(String jsonString) {
		int rc = -1;
		try {
			JSONObject json = new JSONObject(jsonString);
			if (json.has("TagCode")) {
				String t = json.getString("TagCode");
				rc = t != null ? Integer.parseInt(t) : -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	public final void clear() {
		json = null;
	}
}
