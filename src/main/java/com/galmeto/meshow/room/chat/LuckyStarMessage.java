/*
 * Builds a system announcement naming the user who won a lucky star gift, coloured entirely in the
 * VIP colour. It keeps no time or read state: setTime does nothing, and getTime and isRead always
 * return 0 and false.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.R;

/**
 * Show lucky star information to user.
 *
 */
public class LuckyStarMessage implements ChatItem {
	
	private SpannableStringBuilder text;
	
	@SuppressWarnings("unused")
	private static final String TAG = LuckyStarMessage.class.getSimpleName();

	public LuckyStarMessage(Context context, final String userName, final String giftName) {
		text = new SpannableStringBuilder();
		
		// Pieces are appended in this order: bracketed title, congratulation, user name, the two
		// gift phrases, gift name, then "!".
		text.append("【" + context.getResources().getString(R.string.kk_news_luckystar_sysmsg) + "】");
		text.append(context.getResources().getString(R.string.kk_congratulations));
		text.append(userName);
		text.append(context.getResources().getString(R.string.kk_get_mon2) + context.getResources().getString(R.string.kk_get_luckystar_gift));
		text.append(giftName);
		text.append("!");
		// The colour span is set after all appends so that it covers the full length. Because it
		// is exclusive at both ends, text appended later would not take the colour.
		text.setSpan(new ForegroundColorSpan(VipMessageItem.VIP_COLOR), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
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
