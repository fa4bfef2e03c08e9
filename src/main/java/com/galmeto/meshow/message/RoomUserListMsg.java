/*
 * Reads a room's user and guest counts, then builds a RoomMember for each entry of the userList
 * JSON string and appends it to users in list order. Each member gets profile, level and flag
 * fields, a VIP id picked from propList, medals through ApiUrlBuilder.parseMedalList, and id
 * details from a nested validId string.
 */
package com.galmeto.meshow.message;

import android.text.TextUtils;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.room.chat.RoomMember;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RoomUserListMsg extends BaseParser{

	public int userCount; 
	public int guestCount;
	public ArrayList users;
	
	public RoomUserListMsg(JSONObject json) {
		super(json);
		// Created in the constructor, so users is empty rather than null when parsing finds
		// nothing.
		users = new ArrayList();
	}
	
	public final void parse() {
		userCount = optInt("userCount");
		guestCount = optInt("guestCount");
		String userListStr = optString("userList");
		// A null userList skips the array; an unparsable one is caught by the handler below.
		if (userListStr != null) {
				try {
					JSONArray jsonArray = new JSONArray(userListStr);
					int length = jsonArray.length();
					for (int i = 0; i < length; i++) {
						RoomMember mem = new RoomMember();
						// This local json shadows the payload field for the rest of the loop body.
						JSONObject json = (JSONObject) jsonArray.get(i);;
						if (json.has("userId")) {
							mem.userId = json.getInt("userId");
						}
						if (json.has("nickname")) {
							mem.userName = json.getString("nickname");
						}
						if (json.has("portrait_path_128")) {
							mem.avatarUrl = json.getString("portrait_path_128");
						}
						if (json.has("gender")) {
							mem.gender = json.getInt("gender");
						} else {
							// Gender defaults to 1 when the key is absent.
							mem.gender = 1;
						}
						if (json.has("actorLevel")) {
							mem.actorLevel = json.getInt("actorLevel");
						}
						if (json.has("richLevel")) {
							mem.richLevel = json.getInt("richLevel");
						}
						// isMys is stored in isSilenced here, and platform is stored in nobleLevel
						// below.
						if (json.has("isMys")) {
							mem.isSilenced = (json.getInt("isMys") == 1);
						}
						if (json.has("platform")) {
							mem.nobleLevel = json.getInt("platform");
						}
						if (json.has("propList")) {
							String idsStr = json.getString("propList");
							JSONArray array = new JSONArray(idsStr);
							int arraySize = array.length();
							// 100001 wins over 100002 in either order: [100002, 100001] and
							// [100001, 100002] both end with 100001. Any other id leaves vipId
							// unchanged.
							for (int j = 0; j < arraySize; j++) {
								int id = (Integer) array.get(j);
								//VIP's
								switch (id) {
								case 100002:	// does not replace 100001
									if (mem.vipId != 100001) {
										mem.vipId = id;
									}
									break;
								case 100001:
									mem.vipId = id;
									break;
								}
							}
						}
						if (json.has("userMedal")) {
							String medalStr = json.getString("userMedal");
							if (medalStr != null) {
								mem.medals = ApiUrlBuilder.parseMedalList(medalStr);
							}
						}
						if (json.has("identity")) {
							mem.identity = json.getInt("identity");
						}
						if (json.has("validId")) {
							String validId = json.getString("validId");
							if(!TextUtils.isEmpty(validId)){
								// validId is a nested JSON string: id goes to luckId, idType to
								// rank, and isLight to guardLevel.
								JSONObject object=new JSONObject(validId);
								if(object.has("id")){
									mem.luckId=object.getInt("id");
								}
								if(object.has("idType")){
									mem.rank=object.getInt("idType");
								}
								if(object.has("isLight")){
									mem.guardLevel=object.getInt("isLight");
								}
							}
						}
						//房间userId显示是否在线
						mem.isOnline=json.has("onLive");
						users.add(mem);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	}
	
}
