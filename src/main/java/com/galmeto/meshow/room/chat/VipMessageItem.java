/*
 * Wraps a given text line and draws the senior VIP icon over the first {vip0} token, leaving
 * everything else as text. It keeps no time or read state.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.R;

public final class VipMessageItem implements ChatItem {
	
	/**
	 * Also colors the GuestInMessageItem prompt.
	 */
	public static final int VIP_COLOR= Color.parseColor("#7CB945");
	
	private SpannableStringBuilder text;
	
	public VipMessageItem(Context cxt,CharSequence text) {
		super();
		this.text = new SpannableStringBuilder();
		String s = text.toString();
		if (s.contains("{vip0}")) {
			BitmapDrawable drawable = (BitmapDrawable) cxt.getResources().getDrawable(R.drawable.kk_senior_vip_icon);  
			drawable.setGravity(Gravity.CENTER);  
			drawable.setBounds(0, 0, (int)(13*com.galmeto.meshow.AppPaths.density), (int)(18*com.galmeto.meshow.AppPaths.density));
			this.text.append(text);
			// The index is found in s, the same characters just appended, so the six-character
			// span lands exactly on the token; any later tokens stay as plain text.
			int index = s.indexOf("{vip0}");
			// 0x21 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
			this.text.setSpan(new ImageSpan(drawable), index, index+6, 0x21);
		} else {
			this.text.append(text);
		}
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
