/*
 * Builds a private or reminder line. It appends a colored lead-in and the clickable sender name,
 * then, when there is a recipient, a colored connector and the clickable recipient name. A remind
 * or warning phrase, chosen by the color, follows, and the message comes last. The begin counter
 * tracks span positions as text is appended, and several steps assume fixed lengths of the
 * resource strings.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.R;

public class PrivateMessageItem implements ChatItem {

	private static final String LOG_TAG = PrivateMessageItem.class.getSimpleName();
	
	public static final int REMIND_COLOR = Color.parseColor("#ff9900");

	private SpannableStringBuilder text;
	private long time;
	private boolean visible;
	/**
	 * Package-private so the sender and recipient click spans can reach it.
	 */
	UserSelectListener listener;

	public PrivateMessageItem(Context cxt, RoomMember from, RoomMember to,
			CharSequence message, int color) {
		super();
		text = new SpannableStringBuilder();
		// The sender is required; a null one fails here with a clear message.
		if (from == null)
			throw new NullPointerException("message send from can't be null");
		String say = cxt.getString(R.string.kk_room_kk_msg);
		int sLen = say.length();
		text.append(say);
		text.setSpan(new ForegroundColorSpan(color), 0, sLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		int begin = 0 + sLen;
		String userName = from.userName;
		long userId = from.userId;
		text.append(userName);
		// A 3-character lead-in and a 4-character name give a name span from 3 to 7.
		text.setSpan(new FromUserClickSpan(this, userName, userId, from), begin,
				begin += userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		 
		if (to != null) {
			String tp = cxt.getString(R.string.kk_to);
			text.append(tp);
			// Only one character is colored and begin advances by one, so this layout assumes the
			// connector string is one character long.
			text.setSpan(new ForegroundColorSpan(color), begin, begin + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			begin += 1;
			String toName = to.userName;
			long toId = to.userId;
			int toLen = toName.length();
			text.append(toName);
			text.setSpan(new ToUserClickSpan(this, toName, toId, to), begin, begin += toLen,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		// Exactly REMIND_COLOR selects the remind phrase; any other color gets the warning phrase.
		if (color == REMIND_COLOR) {
			String remind = cxt.getString(R.string.kk_room_remind_str);
			text.append(remind);
			// Colors five characters from begin, so the chosen phrase must be at least five
			// characters long.
			text.setSpan(new ForegroundColorSpan(color), begin, begin += 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			String warming = cxt.getString(R.string.kk_room_warning_str);
			text.append(warming);
			text.setSpan(new ForegroundColorSpan(color), begin, begin += 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		// The message is appended with no added style; SpannableStringBuilder keeps any spans it
		// already carries.
		text.append(message);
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
	public final void setTime(long time) {
		this.time = time;
		// Prefixing the time shifts all spans right by its length; zero skips it.
		if (text != null && time > 0) {
			String date = ChatUtils.formatTime(time);
			text.insert(0, date);
		}
	}

	@Override
	public final long getTime() {
		return time;
	}

	@Override
	public final void setRead(boolean read) {
		visible = read;
	}

	@Override
	public final boolean isRead() {
		return visible;
	}
	
	public final void setListener(UserSelectListener listener) {
		this.listener = listener;
	}

}
