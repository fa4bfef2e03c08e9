/*
 * Handles a tap on a user's name in the history: taps on the current user, or on a negative id, do
 * nothing. When isHd is set the chosen user is returned to the calling activity, which then
 * finishes; otherwise a user info popup opens using the shared PopLayoutHelper.
 */
package com.galmeto.meshow.room.chat;

import static com.galmeto.meshow.room.chat.RoomMessageHistory.*;

import android.app.Activity;
import android.content.Intent;

import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.room.poplayout.UserInfoPopLayout;

final class UserSelectHandler implements UserSelectListener {

	@Override
	public final void onUserSelected(String userName, long userId,
			boolean isMys) {
		long current = SessionManager.getInstance().getUserId();
		// && binds tighter than ||, so any one of the three tests ends the call; with isMys the id
		// is compared to the stealth original id instead of the user id.
		if (!isMys && current == userId
				|| isMys && userId == SessionManager.getInstance().getStealthOriginalId()
				|| userId < 0)
			return;

		if (isHd) {
			Intent data = new Intent();
			data.putExtra("action", 0);
			data.putExtra("userid", userId);
			data.putExtra("name", userName);
			data.putExtra("ismys", isMys);
			getActivity().setResult(Activity.RESULT_OK, data);
			getActivity().finish();
		} else {
			 UserInfoPopLayout iw = new UserInfoPopLayout(getActivity(), userName,
						userId, isMys);
			iw.setPopupManager(RoomMessageHistory.popup);
			iw.show();
		}
	}

}
