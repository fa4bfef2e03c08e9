/*
 * Callback for a selected user, given by name, id and the ismys flag.
 */
package com.galmeto.meshow.room.chat;

public interface UserSelectListener {
	void onUserSelected(String nickname, long userId, boolean ismys);
}
