package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;

/**
 * Gift message between two users.
 * 
 *
 */
public final class GiftMessage implements ChatItem {
	private SpannableStringBuilder text;
	
	@SuppressWarnings("unused")
	private static final String TAG = UserMessage.class.getSimpleName();

	/** could be null*/
	UserSelectListener clickListener;
	
	public final void setClickListener(UserSelectListener listener) {
		this.clickListener = listener;
	}
	
	/**
	 * 
	 * @param context
	 * @param user user shown after the "by" text
	 * @param target user shown first
	 * @param giftName gift text
	 */
	public GiftMessage(Context context, RoomMember user, RoomMember target, CharSequence giftName) {
		text = new SpannableStringBuilder();
		int lastIndex = 0;
		
		// if target is current user, we display "me" instead of original text
		long myId = SessionManager.getInstance().getUserId();
		long targetId = target.userId;
		String targetName = null;
		// An id of 0 means no logged in user, so no one is shown as "me".
		if (myId != 0 && targetId == myId) {
			targetName = context.getString(R.string.kk_me);
		} else {
			targetName = target.userName;
		}
		text.append(targetName);
		text.setSpan(new GiftSenderSpan(this, targetName, targetId, target), lastIndex, lastIndex + targetName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		lastIndex += targetName.length();
		
		text.append(context.getString(R.string.kk_by));
		// The kk_by string is assumed to be one character long.
		lastIndex += 1;
		
		int startIndex = lastIndex;
		// if user is current user, we display "me" instead of original text
		long userId = user.userId;
		String userName = null;
		if (myId != 0 && userId == myId) {
			userName = context.getString(R.string.kk_me);
		} else {
			userName = user.userName;
		}
		text.append(userName);
		text.setSpan(new GiftTargetSpan(this, userName, userId, user), startIndex, startIndex + userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		lastIndex += userName.length();

		text.append(giftName);
	}
	
	@Override
	public final void bindView(View view) {
		// Unlike other items, the view must be a ChatItemView or the cast fails.
		if (view != null) {
			((ChatItemView) view).setText(text);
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
