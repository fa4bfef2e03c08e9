/*
 * Chat item carrying a fixed "user entered" text, coloured over its whole length with
 * VipMessageItem.VIP_COLOR. It keeps no time, so getTime is always 0 and setTime is ignored, and
 * it never reports read, so in the history list it sorts as time 0 and never gets a date line.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.ChatRoom;

public final class UserEnterMessage implements ChatItem {
	private SpannableStringBuilder text = new SpannableStringBuilder();

	public UserEnterMessage(Context context) {
		SpannableStringBuilder string = new SpannableStringBuilder();
		if (context instanceof ChatRoom) {
			string.append(context
					.getString(R.string.kk_room_user_in_msg));
		} else {
			string.append(context.getString(R.string.kk_room_user_in_msg));
		}
		string.setSpan(new ForegroundColorSpan(VipMessageItem.VIP_COLOR), 0,
				string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.append(string);
	}

	@Override
	public final void setTime(long time) {
	}

	@Override
	public final long getTime() {
		return 0;
	}

	@Override
	public final void bindView(View view) {
		// A null view is how ChatItemView detaches the previous item, so it is ignored here.
		if (view != null) {
			((TextView) view).setText(text);
		}
	}

	@Override
	public final void setRead(boolean read) {
	}

	@Override
	public final boolean isRead() {
		return false;
	}

	@Override
	public final void clear() {
		// After clear the same builder is empty, so a later bind shows blank text.
		text.clear();
	}
}
