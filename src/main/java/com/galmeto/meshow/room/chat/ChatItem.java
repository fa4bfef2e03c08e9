package com.galmeto.meshow.room.chat;

import android.view.View;

/**
 * One row of the chat list, holding its own styled text.
 */
public interface ChatItem {
	/** bind view to this chat message*/
	void bindView(View view);
	/** clears the message text*/
	void clear();
	/** sets the time; a positive time is also put in front of the text*/
	void setTime(long time);
	long getTime();
	void setRead(boolean read);
	boolean isRead();
}
