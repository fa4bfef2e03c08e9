/*
 * Base for message parsers that each wrap one JSONObject. Subclasses read fields through the opt
 * helpers, which catch JSON errors and return a sentinel instead of throwing. getMsgTag reads the
 * message tag from a raw object before any parser is chosen.
 */
package com.galmeto.meshow.message;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser {

	protected JSONObject json;

	public BaseParser(JSONObject json) {
		this.json = json;
	}

	/**
	 * Returns -1 when json is null or has no MsgTag. The tag arrives as a string and is converted
	 * to an int.
	 */
	public static int getMsgTag(JSONObject json) {
		int msgTag = -1;
		if (json != null) {
			if (json.has("MsgTag")) {
				String MsgTag = null;
				try {
					MsgTag = json.getString("MsgTag");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (MsgTag != null) {
					msgTag = Integer.parseInt(MsgTag);
				}
			}
		}
		return msgTag;
	}
	
	/**
	 * -1 stands for both a missing key and an unreadable value.
	 */
	protected final int optInt(String key) {
		int result = -1;
		if (json != null && json.has(key)) {
			try {
				result = json.getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	protected final String optString(String key) {
		String result = null;
		if (json != null && json.has(key)) {
			try {
				result = json.getString(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}
	
	protected final long optLong(String key) {
		long result = -1;
		if (json != null && json.has(key)) {
			try {
				result = json.getLong(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

}
