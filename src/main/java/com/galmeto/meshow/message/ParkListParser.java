/*
 * Turns the "ParkList" string into RoomPark entries, one per array element, in order. A state of 0
 * or a missing state adds a blank RoomPark, so positions in parks follow the array. A nonzero
 * state copies the status, prices, owner and car details. A JSON error ends parsing but keeps the
 * entries added so far.
 */
package com.galmeto.meshow.message;

import android.text.TextUtils;

import com.galmeto.meshow.room.RoomPark;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ParkListParser extends BaseParser {
	
	public ArrayList<RoomPark> parks;
	
	public ParkListParser(JSONObject json) {
		super(json);
		parks = new ArrayList<RoomPark>();
	}

	public final void parse() {
		String parkListStr = 
				optString( 
					"ParkList" );
		// A missing or empty ParkList leaves parks empty.
		if(!TextUtils.isEmpty( parkListStr ) ) {
			JSONObject parkJo;
			try {
				JSONArray parkList = new JSONArray( parkListStr );
				int len = parkList.length();
				int i;
				for(i=0; i<len; i++ ) {
					parkJo = ( JSONObject )parkList.get(i);
					int state = 0;
					RoomPark rp = new RoomPark();
					if( parkJo.has( "state" ) ) {
						state = parkJo.getInt( "state" );
					}
					// For example, [{"state":0},{"state":2,"userId":7}] gives a blank first park
					// and a second park with status 2 and userId 7.
					if( state == 0 ) {
						parks.add(rp);
					}else {
						rp.status = state;
						if( parkJo.has( "parkPrice" ) ) {
							rp.parkPrice = parkJo.getInt( "parkPrice" );
						}
						if( parkJo.has( "userId" ) ) {
							rp.userId = parkJo.getInt( "userId" );
						}
						if( parkJo.has( "doTime" ) ) {
							parkJo.getLong( "doTime" );
						}
						if( parkJo.has( "carPhotoUrl" ) ) {
							rp.carImageUrl = parkJo.getString( "carPhotoUrl" );
						}
						if( parkJo.has( "carIconUrl" ) ) {
							rp.carThumbUrl = parkJo.getString( "carIconUrl" );
						}
						if( parkJo.has( "nickname" ) ) {
							rp.userName = parkJo.getString( "nickname" );
						}
						if( parkJo.has( "carPrice" ) ) {
							rp.carPrice = parkJo.getLong( "carPrice" );
						}
						if( parkJo.has( "carName" ) ) {
							rp.carName = parkJo.getString( "carName" );
						}
						if( parkJo.has( "priceIncrement" ) ) {
							rp.priceIncrement = parkJo.getInt( "priceIncrement" );
						}
						parks.add( rp );
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
