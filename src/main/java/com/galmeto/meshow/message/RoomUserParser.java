/*
 * Parses a message about a user entering a room. It reads the user and guest counts, builds the
 * user from the "userInfo" string into a RoomMember, and reads the car, the medal flag and the
 * sort index. When the user is hidden (isMys 1) and originalId matches the session's user id, it
 * records the stealth id and name in the SessionManager singleton. A JSON error ends parsing but
 * keeps the fields set so far.
 */
package com.galmeto.meshow.message;

import android.text.TextUtils;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.room.chat.RoomMember;
import com.galmeto.meshow.shop.Car;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 用户进入房间
public final class RoomUserParser extends BaseParser{
	public Car car;// 如果坐了车,这个字段是车的信息
	public boolean hasMedal;//徽章
	public RoomMember user;
	public int userCount; //总用户
	public int guestCount;
	public int sortIndex;	
	public RoomUserParser(JSONObject json) {
		super(json);
		user = new RoomMember();
	}

	public final void parse() {
		// Both counts are -1 when absent.
		userCount = optInt( "userCount" );
        guestCount = optInt( "guestCount" );
        String jsonStr = optString( "userInfo" );
        // Without userInfo nothing below runs. car stays null, and sortIndex and hasMedal keep
        // their defaults, even if carInfo or sortIndex are present.
        if( !TextUtils.isEmpty( jsonStr ) ) {
	        try {
				JSONObject j = new JSONObject( jsonStr );

	            if( j.has( "actorLevel" ) ) {
	                user.actorLevel = j.getInt( "actorLevel" );
	            }
	            if( j.has( "portrait_path_128" ) ) {
	                user.avatarUrl = j.getString( "portrait_path_128" );
	            }

	            if( j.has( "gender" ) ) {
	                user.gender = j.getInt( "gender" );
	            }else
	            	user.gender = 1;

	            if( j.has( "richLevel" ) ) {
	                user.richLevel = j.getInt( "richLevel" );
	            }
	            if( j.has("userId") ) {
	            	user.userId = j.getInt( "userId" );
	            }
	            if( j.has("nickname") ) {
	                user.userName = j.getString( "nickname" );
	            }
	            // A missing nickname falls back to the numeric id. For example, userId 42 gives
	            // the name "42". This relies on userId having been read first.
	            if( user.userName == null ) {
	            	user.userName = String.valueOf(user.userId);
	            }
	            if (j.has("isMys")) {
	            	user.isSilenced = (j.getInt("isMys") == 1 ? true : false);
	            }
	            // The stealth check depends on isMys having been read just above. Moving that read
	            // below this block would make the check miss.
	            if( j.has("originalId") ) {
	            	user.originalId  = j.getLong("originalId");
	            	if (user.isSilenced && user.originalId == SessionManager.getInstance().getUserId()) {
	            		SessionManager.getInstance().setStealthOriginalId(user.userId);
	    				SessionManager.getInstance().setStealthName(user.userName);
	    			}
	            }
	            if(j.has("platform")){
	            	user.nobleLevel = j.getInt("platform");
	            }
	            if (j.has("identity")) {
	            	user.identity = j.getInt("identity");
				}
	            // validId is a JSON string whose id, idType and isLight fill luckId, rank and
	            // guardLevel.
	            if (j.has("validId")) {
	            	String validIdStr = j.getString("validId");
	            	if (!TextUtils.isEmpty(validIdStr)) {
						JSONObject validIdJson = new JSONObject(validIdStr);
						if (validIdJson.has("id")) {
							user.luckId = validIdJson.getInt("id");
						}
						if (validIdJson.has("idType")) {
							user.rank = validIdJson.getInt("idType");
						}
						if (validIdJson.has("isLight")) {
							user.guardLevel = validIdJson.getInt("isLight");
						}
					}
				}
	            if (j.has("propList")) {
	            	String propListStr = j.getString("propList");
	            	if (!TextUtils.isEmpty(propListStr)) {
	            		JSONArray propArr = new JSONArray(propListStr);
	            		int size = propArr.length();
	            		int id;
						for (int i = 0; i < size; i ++) {
							// Each prop entry is cast to Integer, so the ids must be plain JSON
							// integers.
							id = (Integer) propArr.get(i);
							// 100001 优先于 100002
							switch (id) {
							case 100001:
								user.vipId = id;
								break;
							case 100002:
								if (user.vipId != 100001) {
									user.vipId = id;
								}
								break;
							}
						}
	            	}
				}
	            // carInfo is read from the outer message, not from userInfo. Blank or
	            // whitespace-only text leaves car null.
	            String carStr = optString( "carInfo" );
	            if( carStr != null && !TextUtils.isEmpty( carStr.trim() ) ) {
	                car = new Car();
	                JSONObject json = new JSONObject( carStr );
	                if( json.has( "name" ) ) {
	                    car.name = json.getString( "name" );
	                }
	                if( json.has( "carPhotoUrl" ) ) {
	                    car.thumb = json.getString( "carPhotoUrl" );
	                }
	            }
	            // sortIndex also comes from the outer message and is -1 when absent.
	            sortIndex = optInt( "sortIndex" );
				if (j.has("medal")) {
					jsonStr = j.getString("medal");
					if (!TextUtils.isEmpty(jsonStr)) {
						JSONArray ja = new JSONArray(jsonStr);
						// hasMedal only records that the medal array is non-empty. Its contents
						// are not kept.
						if (ja.length() > 0) {
							hasMedal = true;
						}
					}
				}
				if( j.has( "userMedal" ) ) {
	            	jsonStr = j.getString( "userMedal" );
	            	user.medals = ApiUrlBuilder.parseMedalList( jsonStr );
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
        }
	}	

}
