/*
 * Reads "giftList" into TimedMarqueeItem entries and passes them to the GiftManager singleton as
 * the top category gifts. Only gifts with a positive quantity are kept. The quantity is stored as
 * the item's timestamp.
 */
package com.galmeto.meshow.message;

import com.galmeto.meshow.room.gift.GiftInfo;
import com.galmeto.meshow.room.gift.GiftManager;
import com.galmeto.meshow.room.gift.TimedMarqueeItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftListParser extends BaseParser {
	
	private static final String TAG = GiftListParser.class.getSimpleName();

	public GiftListParser(JSONObject json) {
		super(json);
	}

	public final void parse() {
		if (json.has("giftList")) {
			String giftListStr = optString("giftList");
			try {
				JSONArray giftListJsonArray = new JSONArray(giftListStr);
				int len = giftListJsonArray.length();
				// An empty array leaves GiftManager untouched, so the earlier top gifts are not
				// replaced.
				if (len > 0) {
					JSONObject giftJo;
					ArrayList<GiftInfo> topGifts = new ArrayList<GiftInfo>();
					
					for (int i = 0; i < len; i++) {
						giftJo = (JSONObject) giftListJsonArray.get(i);
						long quantity = 0;
						if (giftJo.has("quantity")) {
							quantity = giftJo.getLong("quantity");
						}
						// A missing quantity keeps the default of 0, so that gift is skipped. For
						// example, quantity 5 gives timestamp 5.
						if (quantity > 0) {
							TimedMarqueeItem tmi = new TimedMarqueeItem();
							if (giftJo.has("giftId")) {
								tmi.setId(giftJo.getInt("giftId"));
							}
							if (giftJo.has("giftName")) {
								tmi.setName(giftJo.getString("giftName"));
							}
							tmi.setTimestamp(quantity);
							topGifts.add(tmi);
						}
					}
					
					GiftManager.getInstance().setTopCategoryGifts(topGifts);
					topGifts.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
