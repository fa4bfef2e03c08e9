/*
 * Reads the leftMoney balance from a payload; it stays 0 when the key is missing or cannot be read
 * as a long.
 */
package com.galmeto.meshow.message;

import org.json.JSONException;
import org.json.JSONObject;

public final class MoneyMsg extends BaseParser{

	public long leftMoney;
	
	public MoneyMsg(JSONObject json) {
		super(json);
	}
	
	public final void parse() {
		if (json.has("leftMoney")) {
			try {
				leftMoney = json.getLong("leftMoney");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
