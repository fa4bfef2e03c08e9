/*
 * Reads a chat payload into a fresh sender and receiver member and the message text, taking user
 * id and nickname from the s-prefixed keys for the sender and the d-prefixed keys for the
 * receiver.
 */
package com.galmeto.meshow.message;

import com.galmeto.meshow.room.chat.RoomMember;

import org.json.JSONObject;

public final class ChatMsg extends BaseParser{

	public RoomMember sender;
	public RoomMember receiver;
	public String content;
	
	public ChatMsg(JSONObject json) {
		super(json);
	}
	  
	public final void parse() {
		// Each parse builds new member objects.
		sender = new RoomMember();
		receiver = new RoomMember();
		
		sender.userId = optInt("sUserId");
		sender.userName = optString("sNickname");
		
		receiver.userId = optInt("dUserId");
		receiver.userName = optString("dNickname");
		content = optString("content");
	}
}
