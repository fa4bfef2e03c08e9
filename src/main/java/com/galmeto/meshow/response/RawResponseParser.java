/*
 * Keeps the raw response text in rawJson only when its TagCode is 0, and returns that code. Other
 * codes or bad input leave rawJson as the previous call set it, and clear resets it to null.
 */
package com.galmeto.meshow.response;

import org.json.JSONObject;

public final class RawResponseParser extends ResponseParser {
	public String rawJson;

	public final void clear() {
		json = null;
		rawJson = null;
	}

	@Override
	public final int parse(String str) {
		int rc = -1;
		try {
			json = new JSONObject(str);
            if (json.has("TagCode")) {
                String TagCode = json.getString("TagCode");
				rc = TagCode != null ? Integer.parseInt(TagCode) : -1;
				if (rc == 0) {
					rawJson = str;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

}
