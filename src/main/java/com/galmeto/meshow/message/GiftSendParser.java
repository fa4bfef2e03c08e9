/*
 * Parses a gift-sending message into sender and receiver RoomMember objects, plus the gift id,
 * count, unit, room id, name and luxury. parse must run before the getters, which otherwise return
 * nulls and zeros. parse also asks the GiftManager singleton for a description keyed by gift id.
 * getGiftDescription fetches a second value lazily and caches it.
 */
package com.galmeto.meshow.message;

import com.galmeto.meshow.room.chat.RoomMember;
import com.galmeto.meshow.room.gift.GiftManager;

import org.json.JSONObject;

public class GiftSendParser extends BaseParser {
	
	private static final String TAG = GiftSendParser.class.getSimpleName();
	
	private RoomMember sender;
	private RoomMember receiver;
	private int giftId;
	private int giftCount;
	private int luxury;
	private String unit;
	private int roomId;
	private String giftName;
	private String giftDescription;
	private String cachedGiftName;

	public GiftSendParser(JSONObject json) {
		super(json);
	}
	
	public final int getRoomId() {
		return roomId;
	}
	
	public final String getGiftName() {
		return giftName;
	}

	public final void parse() {
		int sUserId = optInt("sUserId");
		String sNickname = optString("sNickname");
		// An "sIsMys" of 1 sets isSilenced. A missing key yields -1 and so false.
		boolean sIsMys = optInt("sIsMys") == 1;
		sender = new RoomMember();
		sender.userId = sUserId;
		sender.userName = sNickname;
		sender.isSilenced = sIsMys;
		
		int dUserId = optInt("dUserId");
		String dNickname = optString("dNickname");
		boolean dIsMys = optInt("dIsMys") == 1;
		receiver = new RoomMember();
		receiver.userId = dUserId;
		receiver.userName = dNickname;
		receiver.isSilenced = dIsMys;
		
		giftId = optInt("giftId");
        giftCount = optInt("giftCount");
        optInt("sendPrice");
        unit = optString("unit");
        roomId = optInt("roomId");
        giftName = optString("giftName");
        luxury = optInt("luxury");
        
        GiftManager gu = GiftManager.getInstance();
		gu.getCategoryIdByGiftId(giftId);
		giftDescription = gu.getCategoryUrl(giftId);
	}
	
	public final RoomMember getSender() {
		return sender;
	}
	
	public final RoomMember getReceiver() {
		return receiver;
	}
	
	public final String getDisplayName() {
		return giftDescription;
	}
	
	/**
	 * The lookup uses the giftId and luxury set by parse, so call parse first. A non-null result
	 * is cached; a null result is fetched again on the next call.
	 */
	public final String getGiftDescription() {
		if (cachedGiftName == null) {
			cachedGiftName = GiftManager.getInstance().getTypedUrl(giftId, luxury);
		}
		return cachedGiftName;
	}

	public final String getUnit() {
		return unit;
	}
	
	public final int getGiftId() {
		return giftId;
	}
	
	public final int getGiftCount() {
		return giftCount;
	}
	
	public final int getLuxury() {
		return luxury;
	}
	
	/**
	 * Drops the JSON once parsing is done. A later parse would see json as null and set every
	 * field to -1 or null.
	 */
	public final void releaseJson() {
		json = null;
	}
}
