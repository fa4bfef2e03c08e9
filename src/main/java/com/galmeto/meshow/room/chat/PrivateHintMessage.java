/*
 * Builds a VIP-coloured hint for the private chat. A fixed character range in it opens the
 * registration page through the chat listener when clicked. It keeps no time or read state.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.chat.listener.ChatListener;

/**
 * Hint for guests in the private chat, with a link to register.
 *
 */
public final class PrivateHintMessage implements ChatItem {
	private SpannableStringBuilder text;
	
	public PrivateHintMessage(Context context, ChatListener chatListener) {
		text = new SpannableStringBuilder();
		text.append(context.getString(R.string.kk_room_guest_private_msg));
		text.setSpan(new ForegroundColorSpan(VipMessageItem.VIP_COLOR), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The link covers characters 8 and 9 of the localized hint, so each translation needs at
		// least 10 characters. A shorter string makes setSpan throw.
		text.setSpan(new RegisterLinkSpan(this, chatListener), 8, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	@Override
	public final void bindView(View view) {
		if (view != null) {
			((TextView) view).setText(text);
		}
	}
	
	@Override
	public final void clear() {
		text.clear();
	}

	@Override
	public final void setTime(long time) {	
	}

	@Override
	public final long getTime() {
		return 0;
	}

	@Override
	public final void setRead(boolean read) {
	}

	@Override
	public final boolean isRead() {
		return false;
	}
}
