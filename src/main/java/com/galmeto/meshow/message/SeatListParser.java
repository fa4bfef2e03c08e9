/*
 * Turns the "seatList" string into RoomSeat entries, one per element. Each seat takes user details
 * from a nested "userInfo" JSON string, plus its price and count. A JSON error stops the loop but
 * keeps the seats added so far.
 */
package com.galmeto.meshow.message;

import android.text.TextUtils;

import com.galmeto.meshow.room.RoomSeat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SeatListParser extends BaseParser {
	
	public ArrayList<RoomSeat> seats; 
	
	public SeatListParser(JSONObject json) {
		super(json);
		seats = new ArrayList<RoomSeat>();
	}

	public final void parse() {
		String seatListStr = optString( "seatList" );
		if( !TextUtils.isEmpty( seatListStr ) ) {
			try {
				JSONArray ja = new JSONArray( seatListStr );
				int len= ja.length();
				JSONObject jo;
				for( int i=0; i<len; i++ ) {
					jo = (JSONObject)ja.get(i);
					RoomSeat rs = new RoomSeat();
					if( jo.has( "userInfo" ) ) {
						// seatListStr is reused to hold the nested text. The outer text is no
						// longer needed once it has been parsed into ja.
						seatListStr = jo.getString( "userInfo" );
						if( !TextUtils.isEmpty( seatListStr ) ) {
							JSONObject userInfo = new JSONObject( seatListStr );
							if( userInfo.has("nickname") ) {
								rs.userName = userInfo.getString( "nickname" );
							}
							if( userInfo.has( "portrait_path_128" ) ) {
								rs.avatarUrl = userInfo.getString( "portrait_path_128" );
							}
							if( userInfo.has( "userId" ) ) {
								rs.userId = userInfo.getInt( "userId" );
							}
							if( userInfo.has( "gender" ) ) {
								rs.gender = userInfo.getInt( "gender" );
							}
							if( userInfo.has( "isMys" ) ) {
								// isMys 1 becomes true and any other value false. A missing key
								// leaves the RoomSeat default.
								rs.isMys = (userInfo.getInt( "isMys" ) == 1);
							}
						}
					}
					if( jo.has( "price" ) ) {
						rs.price = jo.getLong( "price" );
					}
					if( jo.has( "count" ) ) {
						rs.count = jo.getInt( "count" );
					}
					seats.add(rs);
				}
            } catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
