/*
 * Loads the gift catalogue into the GiftManager singleton. parse first reads a nested JSON string
 * of URL prefix and suffix pairs for icon, small icon, GIF and zip resources. If a gift list is
 * present, it then resets the manager and feeds it one GiftInfo per array entry through
 * parseGiftList. isGiftListLoaded reports whether that list branch ran.
 */
package com.galmeto.meshow.message;

import com.galmeto.meshow.room.gift.GiftInfo;
import com.galmeto.meshow.room.gift.GiftManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftListMsg extends BaseParser{

	private static final String TAG = GiftListMsg.class.getSimpleName();
	/**
	 * Set as soon as the giftList key is seen, even if some entries later fail to parse.
	 */
	private boolean giftListLoaded = false;

	public GiftListMsg(JSONObject json) {
		super(json);
	}	
	
	public final void parse() {
		try {
			// Without giftListResourceURL nothing is read, not even giftList, because the list
			// branch sits inside this check.
			if (json.has("giftListResourceURL")) {
				String giftListRUrl = json.getString("giftListResourceURL");
				// The URL value is itself a JSON object encoded as a string, so it is parsed a
				// second time.
				JSONObject jsonObject = new JSONObject(giftListRUrl);
				if (jsonObject.has("androidIcon_preURL")) {
					GiftManager.getInstance().setGiftUrlPrefix(jsonObject.getString("androidIcon_preURL"));
				}
				if (jsonObject.has("androidIcon_sufURL")) {
					GiftManager.getInstance().setGiftUrlSuffix(jsonObject.getString("androidIcon_sufURL"));
				}
				if (jsonObject.has("androidSmallIcon_preURL")) {
					GiftManager.getInstance().setCategoryUrlPrefix(jsonObject.getString("androidSmallIcon_preURL"));
				}
				if (jsonObject.has("androidSmallIcon_sufURL")) {
					GiftManager.getInstance().setCategoryUrlSuffix(jsonObject.getString("androidSmallIcon_sufURL"));
				}
				if (jsonObject.has("androidGif_preURL")) {
					GiftManager.getInstance().setVipUrlPrefix(jsonObject.getString("androidGif_preURL"));
				}
				if (jsonObject.has("androidGif_sufURL")) {
					GiftManager.getInstance().setVipUrlSuffix(jsonObject.getString("androidGif_sufURL"));
				}

				if (jsonObject.has("androidZip_preURL")) {
					GiftManager.getInstance().setDefaultUrlPrefix(jsonObject.getString("androidZip_preURL"));
				}
				if (jsonObject.has("androidZip_sufURL")) {
					GiftManager.getInstance().setDefaultUrlSuffix(jsonObject.getString("androidZip_sufURL"));
				}
				
				if (json.has("giftList")) {
					// The list is loaded between setEnabled(true) and setEnabled(false), after
					// reset. If reading giftVersion or giftList throws, the jump to the handler
					// skips setEnabled(false).
					giftListLoaded = true;
					GiftManager.getInstance().setEnabled(true);
					GiftManager.getInstance().reset();
					
					if (json.has("giftVersion")) {
						int giftVersion = json.getInt("giftVersion");
						// giftVersion is passed on as the current category id.
						GiftManager.getInstance().setCurrentCategoryId(giftVersion);
					}
					parseGiftList(json.getString("giftList"));
					GiftManager.getInstance().setEnabled(false);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	public final boolean isGiftListLoaded() {
		return giftListLoaded;
	}
	
	/**
	 * Parses the array string and adds each entry to the manager under its catalogue id and name.
	 * catalogId defaults to 0 and catalogName to null when missing. Any failure, such as a
	 * non-object entry, stops the loop, but gifts already added stay in the manager.
	 */
	private static void parseGiftList(String giftListStr) {
		try {
			JSONArray jsonArray = new JSONArray(giftListStr);
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject gift = (JSONObject) jsonArray.get(i);
				
				GiftInfo giftInfo = new GiftInfo();
				if (gift.has("giftId")) {
					giftInfo.setId(gift.getInt("giftId"));
				}
				if (gift.has("sendPrice")) {
					giftInfo.setValue(gift.getInt("sendPrice"));
				}
				if (gift.has("giftName")) {
					giftInfo.setName(gift.getString("giftName"));
				}
				if (gift.has("unit")) {
					// The unit string becomes the gift title, and belong below becomes its count.
					giftInfo.setTitle(gift.getString("unit"));
				}

				String catalogName = null;
				if (gift.has("catalogName")) {
					catalogName = gift.getString("catalogName");
				}
				int catalogId = 0;
				if (gift.has("catalogId")) {
					catalogId = gift.getInt("catalogId");
				}
				
				if (gift.has("belong")) {
					giftInfo.setCount(gift.getInt("belong"));
				}
				
				GiftManager.getInstance().addGift(catalogId, catalogName, giftInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
