/*
 * Parses an area-list response: reads the TagCode status and, only when it is 0, appends one
 * EmptyBean2 to areas for each element of areaList. Any parse failure is printed, and the code
 * parsed so far is still returned.
 */
package com.galmeto.meshow.response;

import com.galmeto.meshow.account2.EmptyBean2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AreaListParser extends ResponseParser {

	/**
	 * Filled by parse and never cleared there, so a second call appends to the entries already
	 * held.
	 */
	public ArrayList<EmptyBean2> areas;

	public AreaListParser() {
		areas = new ArrayList<EmptyBean2>();
	}

	@Override
	public final int parse(String jsonString) {
		int rc = -1;
		try {
			json = new JSONObject(jsonString);
			if (json.has("TagCode")) {
				String t = json.getString("TagCode");
				rc = t != null ? Integer.parseInt(t) : -1;
				if(rc == 0){
					if (json.has("areaList")) {
						JSONArray array = json.getJSONArray("areaList");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							EmptyBean2 area = new EmptyBean2();
							// the values are read but not stored in the area object
							optInt(obj, "areaId");
							optString(obj, "area");
							optInt(obj, "add");
							optInt(obj, "total");
							areas.add(area);
						}
					}
				}				
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rc;
	}
}
