package com.galmeto.meshow.room;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The prompt to follow the room's owner. The prompt's content comes with the follow issue; the room
 * hides it when the owner goes live.
 */
public class AutoFollowLayout extends LinearLayout {

	public AutoFollowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setShow(boolean show) {
		setVisibility(show ? VISIBLE : GONE);
	}
}
