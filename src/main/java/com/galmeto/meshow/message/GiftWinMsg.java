/*
 * Fills a gift-win record from a payload: top-level time, win-type, times, count and flag fields,
 * the winner's details from a nested userInfo JSON string, and the gift name from a nested gift
 * string. valueType and totalMoney are package-private, and MsgListParser reads them to configure
 * its banner.
 */
package com.galmeto.meshow.message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GiftWinMsg extends BaseParser{
	
	public long time;
	public String nickname;
	public int propValue;
	public int userId;
	public boolean mystery;
	public String giftName;
	public int winType;
	public int times;
	public long count;
	public boolean playFlash;
	int valueType;
	long totalMoney;

	public GiftWinMsg(JSONObject json) {
		super(json);
	}
	
	public final void parse() {
		try {
			if (json.has("time")) {
				time = json.getLong("time");
			}
			
			if (json.has("userInfo")) {
				String userInfoStr = json.getString("userInfo");
				// A malformed userInfo is caught here, so the remaining top-level fields are still
				// read.
				try {
					JSONObject userInfo = new JSONObject(userInfoStr);
					if (userInfo.has("nickname")) {
						nickname = userInfo.getString("nickname");
					}
					
					int richLevel = 0;
					if (userInfo.has("richLevel")) {
						richLevel = userInfo.getInt("richLevel");
					}
					
					if (userInfo.has("userId")) {
						userId = userInfo.getInt("userId");
					}
					
					if (userInfo.has("isMys")) {
						mystery = userInfo.getInt("isMys") == 1;
					}
					
					if (userInfo.has("propList")) {
						String levelsStr =userInfo.getString("propList");
						JSONArray jsonArray = new JSONArray(levelsStr);
						int jsonLength = jsonArray.length();
						if (jsonLength > 0) {
							// propValue takes the smaller of the first two propList entries. For
							// example, [5, 3] gives 3, [7] gives 7, and an empty list leaves 0. A
							// non-integer entry makes the cast throw ClassCastException, which
							// neither JSONException handler catches.
							propValue = (Integer) jsonArray.get(0);
							if (jsonLength >= 2) {
								propValue = Math.min((Integer) jsonArray.get(1), propValue); // get small value
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if (json.has("gift")) {
				String giftStr = json.getString("gift");
				// Unlike userInfo, a malformed gift string reaches only the outer handler, so
				// every field after it is skipped.
				JSONObject gift = new JSONObject(giftStr);
				if (gift.has("giftName")) {
					giftName = gift.getString("giftName");
				}
			}
			
			if (json.has("winType")) {
				winType = json.getInt("winType");
			}
			
			if (json.has("times")) {
				times = json.getInt("times");
			}
			
			if (json.has("count")) {
				count = json.getLong("count");
			}
			
			if (json.has("playFlash")) {
				playFlash = json.getInt("playFlash") == 1;
			}
			
			if (json.has("valueType")) {
				valueType = json.getInt("valueType");
			}
			
			if (json.has("totalMoney")) {
				totalMoney = json.getLong("totalMoney");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
