package com.galmeto.meshow.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet of text items at the bottom of the screen (the photo source choice): addItem for each,
 * then show(). Back or a touch outside closes it; each item's listener closes it too.
 */
public class ActionSheetDialog extends Dialog {

	private final LinearLayout itemLayout;

	public ActionSheetDialog(Context context) {
		super(context);
		// Must come before setContentView, which the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		itemLayout = new LinearLayout(context);
		itemLayout.setOrientation(LinearLayout.VERTICAL);
		itemLayout.setBackgroundColor(Color.WHITE);
		setContentView(itemLayout);
		getWindow().setGravity(Gravity.BOTTOM);
		// The sheet spans the screen width and is only as tall as its items.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);
	}

	public ActionSheetDialog addItem(int textRes, int colorRes, View.OnClickListener listener) {
		TextView item = new TextView(getContext());
		item.setText(textRes);
		item.setTextColor(getContext().getResources().getColor(colorRes));
		item.setTextSize(18f);
		item.setGravity(Gravity.CENTER);
		// Padding of 14dp in pixels, above and below: density 2.0 gives 28 px.
		int padding = (int) (14 * getContext().getResources().getDisplayMetrics().density);
		item.setPadding(0, padding, 0, padding);
		item.setOnClickListener(listener);
		itemLayout.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Returns this so addItem calls chain before show().
		return this;
	}
}
