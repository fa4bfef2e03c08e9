package com.galmeto.meshow.widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Opens the list of lucky stars when the lucky-star bar is tapped (showLuckyStarList), in its popup
 * window; the popup's close view (dismissListener) shuts it.
 */
public abstract class LuckyStarPopup {

	/** The open list, if any. */
	protected PopupWindow popup;

	public abstract void showLuckyStarList();

	public final View.OnClickListener dismissListener() {
		return new DismissClickListener(this);
	}
}
