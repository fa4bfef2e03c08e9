package com.galmeto.meshow.room.chat.listener;

/**
 * Receives the links tapped in chat lines (login, register, pay and activity pages).
 */
public interface ChatListener {
	/**
	 * Gets the href exactly as written in the tag, on a tap.
	 */
	void openUrl(String url);
}
