/*
 * Builds a list of ScaleInfo progress entries from the payload's list array, which arrives as a
 * JSON string. Each entry maps unit to name, icon to title, current/goal/lastGoal to
 * value/maxValue/minValue, and nickName to text. release then drops the source JSON.
 */
package com.galmeto.meshow.message;

import android.annotation.SuppressLint;

import com.galmeto.meshow.account2.ScaleInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LuckyStarMsg extends BaseParser{

	public ArrayList<ScaleInfo> luckyStars;
	
	public LuckyStarMsg(JSONObject json) {
		super(json);
		// The list is created at construction, so it is empty rather than null if parse finds
		// nothing.
		luckyStars = new ArrayList<ScaleInfo>();
	}
		
	@SuppressLint("NewApi")
	public final void parse() {
		try {
			if (json.has("list")) {
				String list = json.getString("list");
				JSONArray jsonArray = new JSONArray(list);
				
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject luckyStarJson = (JSONObject) jsonArray.get(i);
						ScaleInfo luckyStar = new ScaleInfo();
						
						if (luckyStarJson.has("position")) {
							int position = luckyStarJson.getInt("position");
						}
						
						if (luckyStarJson.has("title")) {
							String title = luckyStarJson.getString("title");
						}
					
						if (luckyStarJson.has("unit")) {
							luckyStar.name = luckyStarJson.getString("unit");
						}
						
						if (luckyStarJson.has("icon")) {
							luckyStar.title = luckyStarJson.getString("icon");
						}
						
						if (luckyStarJson.has("current")) {
							luckyStar.value = luckyStarJson.getLong("current");
						}
						
						if (luckyStarJson.has("goal")) {
							luckyStar.maxValue = luckyStarJson.getLong("goal");
						}
						
						// level is 1 when lastGoal is given and 0 otherwise, so it records whether
						// minValue was set.
						if (luckyStarJson.has("lastGoal")) {
							luckyStar.minValue = luckyStarJson.getLong("lastGoal");
							luckyStar.level = 1;
						} else {
							luckyStar.level = 0;
						}
						
						if (luckyStarJson.has("nickName")) {
							luckyStar.text = luckyStarJson.getString("nickName");
						}
						
						// enabled is true only for finishFlag 1, and it keeps its default when the
						// key is missing.
						if (luckyStarJson.has("finishFlag")) {
							int finishFlag = 0;
							finishFlag = luckyStarJson.getInt("finishFlag");
							if (finishFlag == 1) {
								luckyStar.enabled = true;
							} else {							
								luckyStar.enabled = false;
							}
						}
						
						// Only entries with a non-empty id are kept; the id is checked as a string
						// first, then read as a long. Any exception ends the loop, but entries
						// already added stay in luckyStars.
						if (luckyStarJson.has("id") && !luckyStarJson.getString("id").isEmpty()) {
							luckyStar.id = luckyStarJson.getLong("id");
							luckyStars.add(luckyStar);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void release() {
		json = null;
	}
}
