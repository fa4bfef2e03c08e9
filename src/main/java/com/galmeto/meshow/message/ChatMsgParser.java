/*
 * Turns a chat payload into content fields and optional sender and receiver members. release then
 * drops the source JSON and the parsed references.
 */
package com.galmeto.meshow.message;

import com.galmeto.meshow.room.chat.RoomMember;

import org.json.JSONObject;

public final class ChatMsgParser extends BaseParser{

	public RoomMember sender;
	public RoomMember receiver;
	public int chatType;
	public boolean fansRank;
	public String content;
	public int contentType;
	
	public ChatMsgParser(JSONObject json) {
		super(json);
	}
	  
	public final void parse() {
		this.contentType = optInt("contentType");
		this.content = optString("content");
		this.chatType = optInt("chatType");
		// fansRank is true only when fansListRank is 1; any other value gives false.
		this.fansRank = optInt("fansListRank") == 1;
		
		int sId = optInt("sUserId");
		String sNickname = optString("sNickname");
		boolean sMystery = optInt("sIsMys") == 1;
		// A side is built only when its id is not -1 and its nickname is non-null. Otherwise
		// sender or receiver keeps its previous value, which is null on a first parse.
		if (sId != -1 && sNickname != null) {
	      sender = new RoomMember();
	      sender.userId = sId;
	      sender.userName = sNickname;
	      // The sIsMys flag is stored in isSilenced, and dIsMys is stored the same way below.
	      sender.isSilenced = sMystery;
		}
		
		int rId = optInt("dUserId");
		String rNickname = optString("dNickname");
		boolean rMystery = optInt("dIsMys") == 1;
		if (rId != -1 && rNickname != null) {
		  receiver = new RoomMember();
	      receiver.userId = rId;
	      receiver.userName = rNickname;
	      receiver.isSilenced = rMystery;
		}
	}
	
	public final void release() {
		json = null;
		sender = null;
		receiver = null;
		content = null;
	}
}
