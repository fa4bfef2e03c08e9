/*
 * Copies a dialog's title, description, confirm label and confirm jump link into public fields.
 * Absent keys leave their fields null.
 */
package com.galmeto.meshow.message;

import org.json.JSONException;
import org.json.JSONObject;

public final class DialogInfoParser extends BaseParser {
	
	public String title;
	
	public String desc;
	
	public String confirm;
	
	public String confirmJumpUrl;
	
	public DialogInfoParser(JSONObject json) {
		super(json);
	}

	public final void parse() {
		// All four reads share one try, so a failed read skips the reads after it.
		try {
			if (json.has("desc")) {
				desc = json.getString("desc");
			}
			if (json.has("title")) {
				title = json.getString("title");
			}
			if (json.has("confirm")) {
				confirm = json.getString("confirm");
			}
			if (json.has("confirmJump")) {
				confirmJumpUrl = json.getString("confirmJump");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
