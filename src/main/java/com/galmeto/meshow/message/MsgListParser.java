/*
 * Turns a MsgList payload into display items. parse reads the list string, and for each entry
 * builds either a RichTextMarqueeItem through parseGift (type 1) or a GiftBanner from a GiftWinMsg
 * (type 2), keeping them in list order in messages. The Context is held to construct both item
 * kinds and to load the send-to string resource.
 */
package com.galmeto.meshow.message;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.gift.GiftBanner;
import com.galmeto.meshow.room.gift.RichTextMarqueeItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MsgListParser extends BaseParser {

	/**
	 * Stays null when MsgList is empty or missing. When filled, it holds RichTextMarqueeItem and
	 * GiftBanner elements mixed, according to each entry's type.
	 */
	public ArrayList messages;
	
	private Context context;
	
	public MsgListParser(Context context, JSONObject json) {
		super(json);
		this.context = context;
	}
	
	public final void parse() {
		String msgList = optString("MsgList");
		if (!TextUtils.isEmpty(msgList)) {
			try {
				JSONArray jsonArray = new JSONArray(msgList);
				
				messages = new ArrayList();
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					// A non-object entry throws ClassCastException, which the JSONException
					// handler below does not catch.
					JSONObject msgJson = (JSONObject) jsonArray.get(i);
					
					// Entries without a type, or with any type other than 1 or 2, are skipped.
					if (msgJson.has("type")) {
						int type = msgJson.getInt("type");
						switch(type) {
						case 1:	// gift message
							// A null result means parseGift failed, so that entry is dropped.
							RichTextMarqueeItem marqueeItem = parseGift(msgJson);
							if (marqueeItem != null) {
								messages.add(marqueeItem);
							}
							break;
						
						case 2:	// gift win message
							GiftWinMsg giftWinMsg = new GiftWinMsg(msgJson);
							giftWinMsg.parse();
							// The banner is built from the parsed win, then given the win's
							// valueType as its state and its totalMoney.
							GiftBanner banner = new GiftBanner(context, true, giftWinMsg.time, 
									giftWinMsg.propValue, giftWinMsg.nickname, giftWinMsg.giftName, 
									giftWinMsg.winType, giftWinMsg.times,giftWinMsg.count, giftWinMsg.mystery);
							banner.setState(giftWinMsg.valueType);
							banner.setTotalMoney(giftWinMsg.totalMoney);
							if (banner != null) {
								messages.add(banner);
							}
							break;
						}
					}
				}
			} catch (JSONException e) {
				// A parse error ends the loop, and messages keeps the items added so far.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds one marquee item from a gift entry. It reads top-level time, count, valueType and
	 * totalMoney, then the sender, receiver and gift from nested JSON strings. Missing keys keep
	 * defaults of 0, an empty string or false, and any exception returns null.
	 */
	private RichTextMarqueeItem parseGift(JSONObject json) {
		RichTextMarqueeItem marqueeItem = null;
		
		try {	
			long time = 0;
			if (json.has("time")) {
				time = json.getLong("time");
			}
			int count = 0;
			if (json.has("count")) {
				count = json.getInt("count");
			}
			int valueType = 0;
			if (json.has("valueType")) {
				valueType = json.getInt("valueType");
			}
			long totalMoney = 0;
			if (json.has("totalMoney")) {
				totalMoney = json.getLong("totalMoney");
			}
			
			
			int propLevel = 0;
			String senderName = "";
			boolean mystery = false;
			if (json.has("sUser")) {
				String sUserStr = json.getString("sUser");
				if (!TextUtils.isEmpty(sUserStr)) {
					JSONObject sUser = new JSONObject(sUserStr);
					if (sUser.has("propList")) {
						String levelsStr = sUser.getString("propList");
						if (!TextUtils.isEmpty(levelsStr)) {
							JSONArray jsonArray = new JSONArray(levelsStr);
							int jsonLength = jsonArray.length();
							// propLevel is the smaller of the first two propList values. For
							// example, [4, 9] gives 4, [6] gives 6, and an empty list leaves 0.
							if (jsonLength > 0) {
								propLevel = (Integer) jsonArray.get(0);
							}
							if (jsonLength > 1) {
								propLevel = Math.min(propLevel, (Integer) jsonArray.get(1));	// get small value
							}
						}
					}
				
					if (sUser.has("nickname")) {
						senderName = sUser.getString("nickname");
					}
					if (sUser.has("isMys")) {
						int intMysery = sUser.getInt("isMys");
						mystery = intMysery == 1;
					}
				}
			}
			
			boolean receiverMystery = false;
			String receiverName = "";
			if (json.has("dUser")) {
				String dUserStr = json.getString("dUser");
				if (!TextUtils.isEmpty(dUserStr)) {
					JSONObject dUser = new JSONObject(dUserStr);
					if (dUser.has("nickname")) {
						receiverName = dUser.getString("nickname");
					}
					if (dUser.has("isMys")) {
						int intMysery = dUser.getInt("isMys");
						receiverMystery = intMysery == 1;
					}
				}
			}
			
			String giftName = "";
			String imageUrl = "";
			String unit = "";
			if (json.has("gift")) {
				String giftStr = json.getString("gift");
				if (!TextUtils.isEmpty(giftStr)) {
					JSONObject gift = new JSONObject(giftStr);
					if (gift.has("unit")) {
						unit = gift.getString("unit");
					}
					
					if (gift.has("giftName")) {
						giftName = gift.getString("giftName");
					}
					if (gift.has("androidSmallIcon")) {
						imageUrl = gift.getString("androidSmallIcon");
					}
				}
			}
			
			// The localized send-to text is passed between the sender and receiver arguments.
			marqueeItem = new RichTextMarqueeItem(context, time, propLevel, senderName, mystery, context.getString(R.string.kk_send_to), 
					receiverName, receiverMystery, count, unit, giftName, imageUrl);
			marqueeItem.setState(valueType);
			marqueeItem.setTotalMoney(totalMoney);
		} catch (Exception e) {
			e.printStackTrace();
			marqueeItem = null;
		}
		
		return marqueeItem;
	}
}
