/*
 * Parses the room owner from "roomOwner", a JSON string whose "userInfo" is another JSON string.
 * The result is a UserInfo, the next start time and a list of medal gifts. getOwner and
 * getGiftStars return null until parse finds the matching data, and getNextStartTime returns 0
 * until then. A parse error stops filling the owner partway but keeps what was already set.
 */
package com.galmeto.meshow.message;

import android.text.TextUtils;

import com.galmeto.meshow.account2.UserInfo;
import com.galmeto.meshow.room.gift.GiftInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomOwnerParser extends  BaseParser {
	
	private static final String TAG = RoomOwnerParser.class.getSimpleName();
    private UserInfo owner;
    private ArrayList giftStars;
    private long nextStartTime;
	
	public RoomOwnerParser(JSONObject json) {
		super(json);
	}

	public final void parse() {
		String ownerInfoString = optString("roomOwner");
		if (ownerInfoString != null) {
			String ownerInfo;
			try {
				JSONObject ownerObj = new JSONObject(ownerInfoString);
				// getString throws when userInfo is missing. The catch then skips the whole owner,
				// and owner stays null.
				ownerInfo = ownerObj.getString("userInfo");
				
				if (ownerInfo != null) {
					JSONObject userObj = new JSONObject(ownerInfo);
					owner = new UserInfo();
					if (userObj.has("userId")) {
						owner.setUserId(userObj.getLong("userId"));
					}
					if (userObj.has("nickname")) {
						owner.setNickName(userObj.getString("nickname"));
					}
					if (userObj.has("richLevel")) {
						owner.setRicheLv(userObj.getInt("richLevel"));
					}
					if (userObj.has("actorLevel")) {
						owner.setActorLevel(userObj.getInt("actorLevel"));
					}
					// nextStartTime is read from the nested user object but is kept on the parser,
					// not on UserInfo.
					if (userObj.has("nextStartTime")) {
						nextStartTime = userObj.getLong("nextStartTime");
					}
					if (userObj.has("gender")) {
						owner.setSex(userObj.getInt("gender"));
					}
					if (userObj.has("portrait_path_128")) {
						owner.setAvatarUrl(userObj.getString("portrait_path_128"));
					}
					if (userObj.has("portrait_path_256")) {
						owner.setPortrait256(userObj.getString("portrait_path_256"));
					}
					if (userObj.has("portrait_path_1280")) {
						owner.setLargeAvatarUrl(userObj.getString("portrait_path_1280"));
					}
					if (userObj.has("portrait_path_original")) {
						owner.setPortraitOriginal(userObj.getString("portrait_path_original"));
					}
					if (userObj.has("actorTag")) {
						owner.setActorTag(userObj.getInt("actorTag"));
					}
					// parseGiftStars catches its own errors, so a malformed medal list does not
					// undo the owner fields set above.
					if (userObj.has("medal")) {
						parseGiftStars(userObj.getString("medal"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public final UserInfo getOwner() {
		return owner;
	}
	
	public final ArrayList getGiftStars() {
		return giftStars;
	}
	
	public final long getNextStartTime() {
		return nextStartTime;
	}

	/**
	 * Each medal element holds "content", a JSON string that holds "gift", another JSON string.
	 * Only gift objects that have a giftId become GiftInfo entries. The list is recreated on every
	 * call, so after an error it holds only the gifts added before that error.
	 */
	private void parseGiftStars(String giftStarsStr) {
		giftStars = new ArrayList();
		
		int size;
		try {
			JSONArray gifts = new JSONArray(giftStarsStr);
			JSONObject cur;
			size = gifts.length();
			for (int i = 0; i < size; i++) {
				cur = (JSONObject)gifts.get(i);
				if (cur.has("content")) {
					String content = cur.getString("content");
					if (!TextUtils.isEmpty(content)) {
						cur = new JSONObject(content);
						if (cur.has("gift")) {
							content = cur.getString("gift");
							if (!TextUtils.isEmpty(content)) {
								cur = new JSONObject(content);
								GiftInfo gift = new GiftInfo();
								if (cur.has("giftId")) {
									gift.setId(cur.getInt("giftId"));
									giftStars.add(gift);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
