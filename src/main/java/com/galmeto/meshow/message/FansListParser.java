/*
 * Turns "fansList", a JSON array sent as a string, into RoomNode entries in fans. Each entry takes
 * its user id, lucky-id data, total spend and nested user info. Only entries with a positive user
 * id are kept. A parse error ends the loop but keeps the entries added so far.
 */
package com.galmeto.meshow.message;

import android.text.TextUtils;

import com.galmeto.meshow.account2.RoomNode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FansListParser extends BaseParser {
	
	public ArrayList<RoomNode> fans;

	public FansListParser(JSONObject json) {
		super(json);
		fans = new ArrayList<RoomNode>();
	}

	public final void parse() {
		try {
			if( json.has( "fansList" ) ) {
				String fansJson = json.getString( "fansList" );
				JSONArray fansJa =  new JSONArray(fansJson);
				// An empty array skips the loop. fans stays empty but non-null, because the
				// constructor created it.
				if( fansJa.length() > 0 ) {
					JSONObject fanJo;
					for( int i=0; i<fansJa.length();i++ ) {
						fanJo = (JSONObject)fansJa.get(i);
						RoomNode fan = new RoomNode();
						if( fanJo.has( "userId" ) ) {
							fan.setUserId( fanJo.getLong( "userId" ) );
						}
                        // validId, itself a JSON string, takes precedence over a plain luckyId.
                        // When validId is present but empty, luckyId is never consulted.
                        if( fanJo.has( "validId" ) ) {
                            String validIdStr = fanJo.getString( "validId" );
                            if (!TextUtils.isEmpty(validIdStr)) {
                                JSONObject validIdJson = new JSONObject(validIdStr);
                                if (validIdJson.has("id")) {
                                    fan.setLuckyId(validIdJson.getInt("id"));
                                }
                                if (validIdJson.has("idType")) {
                                    fan.setLuckyIdType(validIdJson.getInt("idType"));
                                }
                                if (validIdJson.has("isLight")) {
                                    fan.setLuckyIdStatus(validIdJson.getInt("isLight"));
                                }
                            }
                        }else if( fanJo.has( "luckyId" ) ) {
                            fan.setLuckyId( fanJo.getInt( "luckyId" ) );
                        }
						if( fanJo.has( "totalConsume" ) ) {
							fan.setMoney( fanJo.getLong( "totalConsume" ) );
						}
						
						if( fanJo.has( "userInfo" ) ) {
							String userInfoJson = fanJo.getString( "userInfo" );
							JSONObject userInfoJo = new JSONObject( userInfoJson );
							
							if( userInfoJo.has( "portrait_path_128" ) ) {
								fan.setAvatar( userInfoJo.getString( "portrait_path_128" ) );
							}
							if( userInfoJo.has( "nickname" ) ) {
								fan.setRoomName( userInfoJo.getString( "nickname" ) );
							}
							if( userInfoJo.has( "richLevel" ) ) {
								fan.setRichLevel( userInfoJo.getInt( "richLevel" ) );
							}
							// A missing gender defaults to 1. If userInfo itself is absent, setSex
							// is not called.
							if( userInfoJo.has( "gender" ) ) {
								fan.setSex( userInfoJo.getInt( "gender" ) );
							}else {
								fan.setSex(1);
							}
						}
						// An entry whose userId is 0 or negative is discarded, even when its other
						// fields parsed.
						if( fan.getUserId() > 0 )
							fans.add( fan );
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
