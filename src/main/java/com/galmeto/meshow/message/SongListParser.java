/*
 * Turns the "songList" string into TextInfo entries holding the song id, singer and song name in
 * first, second and third. Songs without a non-empty id are dropped. Any error stops the loop but
 * keeps the songs added so far.
 */
package com.galmeto.meshow.message;

import android.text.TextUtils;

import com.galmeto.meshow.account2.TextInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SongListParser extends BaseParser {
	
	public ArrayList<TextInfo> songs;

	public SongListParser(JSONObject json) {
		super(json);
		songs = new ArrayList<TextInfo>();
	}

	public final void parse() {
		try {
			if( json.has( "songList" ) ) {
				String songListJson = json.getString( "songList" );
				JSONArray songListJa =  new JSONArray(songListJson);
				if( songListJa.length() > 0 ) {
					JSONObject songJo;
					for( int i=0; i<songListJa.length();i++ ) {
						songJo = (JSONObject)songListJa.get(i);
						TextInfo song = new TextInfo();
						if( songJo.has( "songId") ) {
							song.first = songJo.getString( "songId" );
						}

						if( songJo.has( "singer" ) ) {
							song.second = songJo.getString( "singer" );
						}

						if( songJo.has( "price" ) ) {
							songJo.getLong( "price" );
						}

						if( songJo.has( "songName" ) ) {
							song.third = songJo.getString( "songName" );
						}
						
						// For example, an entry with only singer and songName has first null and
						// is skipped.
						if (!TextUtils.isEmpty(song.first)) {
							songs.add( song );
						}
						
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
