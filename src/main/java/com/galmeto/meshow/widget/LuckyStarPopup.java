package com.galmeto.meshow.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.meshow.R;

/**
 * The popup opened from the lucky-star bar; a tap on it (or on the close view given by
 * dismissListener) closes it. The room's list of lucky stars sets its own popup and shows it in
 * showLuckyStarList; without one a plain hint shows.
 */
public class LuckyStarPopup {

	private Context context;

	protected PopupWindow popup;

	public LuckyStarPopup(Context context) {
		this.context = context;
	}

	final void show(View anchor) {
		// The plain hint is built on the first show, only while popup is still null.
		if (popup == null) {
			TextView view = new TextView(context);
			view.setText(R.string.kk_news_luckystar_need);
			view.setOnClickListener(new DismissClickListener(this));
			// The fourth argument makes it focusable, so it takes the touches and back.
			popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		showLuckyStarList(anchor);
	}

	/**
	 * Needs popup set; a direct call before show() or a subclass setting popup has nothing to
	 * show.
	 */
	public void showLuckyStarList(View anchor) {
		popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	public final View.OnClickListener dismissListener() {
		return new DismissClickListener(this);
	}
}
