/*
 * Returns the TagCode and, depending on it, fills one of two fields. Code 0 sets showMoney, and
 * any other code sets maxAmount from maxamount. A missing TagCode leaves both as they were and
 * returns -1.
 */
package com.galmeto.meshow.response;

import org.json.JSONObject;

public final class ShowMoneyParser extends ResponseParser {
	public long showMoney;
	public int maxAmount;

	public final void clear() {
		json = null;
	}

	@Override
	public final int parse(String str) {

		int rc = -1;
		try {

			json = new JSONObject(str);

			if(json.has("TagCode")){
				String TagCode = json.getString("TagCode");
				rc = TagCode != null ? Integer.parseInt(TagCode) : -1;

				if(rc != 0){
					maxAmount = getInt("maxamount");
				}else {
					showMoney = getLong("showmoney");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return rc;
	}
}
