/*
 * Builds a fixed prompt line for guests from a string resource, colored entirely with the VIP
 * green. Two fixed ranges of it become click handlers that are given the chat listener. It has no
 * time or read state: setTime and setRead do nothing, and the getters return 0 and false.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.room.chat.listener.ChatListener;

public final class GuestInMessageItem implements ChatItem {


	private SpannableStringBuilder text;

	public GuestInMessageItem(Context cxt, ChatListener l) {
		super();
		text = new SpannableStringBuilder();
		if (cxt instanceof ChatRoom) {
			String tips = cxt.getString(R.string.kk_room_guest_in_msg);
			text.append(tips);
		} else {
			String tips = cxt.getString(R.string.kk_room_guest_in_msg);
			text.append(tips);
		}
		text.setSpan(new ForegroundColorSpan(VipMessageItem.VIP_COLOR), 0,
				text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// “注册”和“登录”的点击区域
		text.setSpan(new RegisterClickHandler(this, l), 9, 11,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// This range and the one from 9 to 11 are fixed positions in the resource text, so
		// rewording that string means moving both ranges.
		text.setSpan(new LoginClickHandler(this, l), 12, 14,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	@Override
	public final void bindView(View view) {
		if (view == null)
			return;
		((TextView) view).setText(text);
	}

	@Override
	public final void clear() {
		text.clear();
	}

	@Override
	public final void setTime(long time) {}

	@Override
	public final long getTime() {
		return 0;
	}

	@Override
	public final void setRead(boolean read) {}

	@Override
	public final boolean isRead() {
		return false;
	}
	
}
