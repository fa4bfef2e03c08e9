/*
 * Builds the text of one chat line: an optional stealth or top icon, the sender's clickable name,
 * then the "say" text and the content. An addressed message also adds the "to" text, an optional
 * stealth icon and the target's clickable name before the "say" text. Icons are placeholder words
 * covered by an ImageSpan, and lastIndex records where each span begins. The name spans read this
 * message's listener when clicked, and setTime puts the formatted time in front of the text.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;

/**
 * Chat message of a user, optionally addressed to another user.
 *
 */
public class UserMessage implements ChatItem {
	public static final int HIGHLIGHT_COLOR = Color.parseColor("#ffa200");
	
	/** text with clickable user names*/
	private SpannableStringBuilder text;

	private long time;
	private boolean read;

	/** could be null*/
	UserSelectListener listener;

	@SuppressWarnings("unused")
	private static final String TAG = UserMessage.class.getSimpleName();
	
	/**
	 * 
	 * @param context
	 * @param user sender profile
	 * @param isFirst true if top
	 * @param target the user sender want to say, can be null
	 * @param content contents sender want to say
	 */
	public UserMessage(final Context context, final RoomMember user, final boolean isFirst, final RoomMember target, final CharSequence content) {
		text = new SpannableStringBuilder();
		int lastIndex = 0;
		// ChatController checks this as well; direct callers get the same exception.
		if (user == null) {
			throw new NullPointerException("message send from can't be null");
		}
		
		// Stealth takes precedence: a silenced sender never shows the top icon, even when isFirst
		// is set.
		if (user.isSilenced) {
			text.append("isMys");
			BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.kk_room_stealth_v_icon);
			bd.setGravity(Gravity.CENTER);
			bd.setBounds(0, 0, (int)(16 * AppPaths.density), (int)(18 * AppPaths.density));
			// The image covers the five characters of "isMys", so the name starts at 5. The top
			// icon's placeholder "top" puts it at 3 instead.
			text.setSpan(new ImageSpan(bd), lastIndex, lastIndex + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			lastIndex += 5;
		} else if (isFirst) {
			text.append("top");
			BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.kk_room_top_icon);
			bd.setBounds(0, 0, (int)(20 * AppPaths.density), (int)(19 * AppPaths.density));
			text.setSpan(new ImageSpan(bd), lastIndex, lastIndex + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			lastIndex += 3;
		}
		int startIndex = lastIndex;
		
		String name = user.userName;
		long id = user.userId;
		text.append(name);
		text.setSpan(new SenderNameSpan(this, name, id, user), startIndex, startIndex + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		lastIndex += name.length();
		
		if (target != null) {
			text.append(context.getString(R.string.kk_to));
			// The offset advances by one for the "to" text, so the target spans line up only while
			// that string is one character long.
			lastIndex += 1;
			if (target.isSilenced) {
				text.append("isMys");
				BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.kk_room_stealth_v_icon);
				bd.setGravity(Gravity.CENTER);
				bd.setBounds(0, 0, (int)(16 * AppPaths.density), (int)(18 * AppPaths.density));
				text.setSpan(new ImageSpan(bd), lastIndex, lastIndex + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				lastIndex += 5;
			} 
			// Example: sender "Ann" with no icon, a one-character "to" and a stealth icon put the
			// target name at 3 + 1 + 5 = 9.
			startIndex = lastIndex;
			
			name = target.userName;
			id = target.userId;
			text.append(name);
			text.setSpan(new TargetNameSpan(this, name, id, target), startIndex, startIndex + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			lastIndex += name.length();
		} 
		text.append(context.getString(R.string.kk_say));
		// append keeps any spans that a Spanned content carries.
		text.append(content);
	}
	
	public final void setListener(UserSelectListener listener) {
		// The listener is read by the name spans at click time, so it can be set after
		// construction.
		this.listener = listener;
	}
	
	@Override
	public final void bindView(View view) {
		// The view must be a TextView, or the cast fails.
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
		this.time = time;
		if (text != null && time > 0) {
			// Inserting at 0 moves every span along with its text. Each call with a positive time
			// adds another prefix, while zero or negative times only set the field.
			text.insert(0, ChatUtils.formatTime(time));
		}
	}

	@Override
	public final long getTime() {
		return time;
	}


	@Override
	public final void setRead(boolean read) {
		this.read = read;
	}

	@Override
	public final boolean isRead() {
		return read;
	}

}
