/*
 * Reads the money field as a string; returns 0 only when that key is present, ignoring any
 * TagCode, and -1 otherwise or on malformed JSON.
 */
package com.galmeto.meshow.response;

import org.json.JSONObject;

public final class MoneyParser extends ResponseParser {
	public String money;

	@Override
	public final int parse(String jsonString) {
		int rc = -1;
		try {
			json = new JSONObject(jsonString);
			if (json.has("money")) {
				money = getString("money");
				rc = 0;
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
