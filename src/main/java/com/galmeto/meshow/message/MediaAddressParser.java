/*
 * Reads the room id, a main media address and a list of address strings into public fields.
 */
package com.galmeto.meshow.message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MediaAddressParser extends BaseParser {
	public List addressList;
	public int roomId;
	public String mediaAddress;
	
	public MediaAddressParser(JSONObject json) {
		super(json);
		addressList = new ArrayList();
	}

	public final void parse() {
		try {
			if (json.has("roomId")) {
				roomId = json.getInt("roomId");
			}
			if (json.has("mediaAddress")) {
				mediaAddress = json.getString("mediaAddress");
			}
			// addressList must be a real JSON array here. A failed read stops parsing but keeps
			// the addresses appended before the failure.
			if (json.has("addressList")) {
				JSONArray array = json.getJSONArray("addressList");
				for (int i = 0; i < array.length(); i++) {
					addressList.add(array.getString(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
