package com.galmeto.meshow.room;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The lucky-star prize notice: how many of which gift went to whom. A tap hides it.
 */
public class LuckyStarGiftLayout extends RelativeLayout {

	private TextView text;

	public LuckyStarGiftLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		text = new TextView(context);
		addView(text);
		setOnClickListener(new HideOnClickListener(this));
	}

	public final void setData(int count, String giftName, String userName) {
		// A count of 3 reads as the user, the gift and "x3". Setting the data also shows the
		// layout.
		text.setText(userName + " " + giftName + " x" + count);
		setVisibility(VISIBLE);
	}
}
