package com.galmeto.meshow.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.meshow.R;

/**
 * The popup opened from the lucky-star bar; a tap on it closes it. The list of lucky stars it
 * shows comes with the gift issue.
 */
public class LuckyStarPopup {

	private Context context;

	PopupWindow popup;

	public LuckyStarPopup(Context context) {
		this.context = context;
	}

	final void show(View anchor) {
		TextView view = new TextView(context);
		view.setText(R.string.kk_news_luckystar_need);
		view.setOnClickListener(new DismissClickListener(this));
		popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}
}
