/*
 * Reads a TagCode-coded response into a list of ItemKey entries from "idList" and marks which
 * entry matches the "validId" object. Each key's kind and sex come from "id" and "idType".
 * timestamp is -1 for idType 2 and "leftTime" otherwise. height is 1 for the matching id and 2 for
 * every other key. Any exception resets the return code to -1, though keys added before the
 * failure remain in the list.
 */
package com.galmeto.meshow.response;

import android.text.TextUtils;

import com.galmeto.meshow.account2.ItemKey;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LuckIdParser extends ResponseParser {

	private final String tag = LuckIdParser.class.getSimpleName();
	private ArrayList<ItemKey> luckIds;

	public LuckIdParser() {
		this.luckIds = new ArrayList<ItemKey>();
	}

	public final ArrayList<ItemKey> getLuckIds() {
		return this.luckIds;
	}

	@Override
	public final int parse(String str) {
		int i = -1;
		try {
			this.json = new JSONObject(str);
			if (this.json.has("TagCode")) {
				String codeStr = this.json.getString("TagCode");
				if (codeStr != null)
					i = Integer.parseInt(codeStr);
				if (i == 0) {
					ItemKey validKey = null;
					String validIdStr = getString("validId");
					if (!TextUtils.isEmpty(validIdStr)) {
						JSONObject validId = new JSONObject(validIdStr);
						validKey = new ItemKey();
						// With no validId, validKey stays null and every listed key gets height 2.
						validKey.kind = optInt(validId, "id");
						validKey.sex = optInt(validId, "idType");
						optInt(validId, "isLight");
					}

					String idListStr = getString("idList");
					if (!TextUtils.isEmpty(idListStr)) {
						JSONArray idList = new JSONArray(idListStr);
						int length = idList.length();

						for (int k = 0; k < length; k++) {
							ItemKey key = new ItemKey();
							JSONObject keyJSON = (JSONObject)idList.get(k);
							key.kind = optInt(keyJSON, "id");
							key.sex = optInt(keyJSON, "idType");
							// For example, {"id":8,"idType":2} yields timestamp -1 whatever
							// leftTime holds, while other types take leftTime, or 0 when it is
							// absent.
							if (key.sex == 2)
								key.timestamp = -1L;
							else {
								key.timestamp = optLong(keyJSON, "leftTime");
							}
							optInt(keyJSON, "isLight");

							if ((validKey != null) && (validKey.kind == key.kind))
								key.height = 1;
							else
								key.height = 2;
							this.luckIds.add(key);
						}
					}

					if (this.luckIds != null) {
						String tag = this.tag;
						String logMsg = "get luckid size=>" + this.luckIds.size();
					} else {
						String tag = this.tag;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			i = -1;
		}
		return i;
	}

	/**
	 * Empties the list but keeps the same instance, so the parser can be reused.
	 */
	public final void clear() {
		this.luckIds.clear();
		this.json = null;
	}
}
