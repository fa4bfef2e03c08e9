package com.galmeto.meshow.room.poplayout;

import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.main.rank.RankActivity;

/**
 * A tap on a category of the rank title dropdown: the title takes the item's text, the dropdown
 * closes and the rank screen switches to that category (the item's index in its tag).
 */
public class TitlePopItemListener implements View.OnClickListener {
	private RankActivity activity;
	private TextView titleText;
	private View anchor;
	private TitlePopLayout popLayout;

	public TitlePopItemListener(RankActivity activity, TextView titleText, View anchor, TitlePopLayout popLayout) {
		this.activity = activity;
		this.titleText = titleText;
		this.anchor = anchor;
		this.popLayout = popLayout;
	}

	@Override
	public final void onClick(View v) {
		// v must be a TextView, as TitlePopLayout's items are.
		titleText.setText(((TextView) v).getText());
		popLayout.dismiss();
		// The tag is the Integer index TitlePopLayout sets; a view without a tag throws on
		// unboxing.
		switch ((Integer) v.getTag()) {
		case 0:
			RankActivity.selectFirstTab(activity, titleText);
			break;
		case 1:
			RankActivity.selectSecondTab(activity, titleText);
			break;
		case 2:
			RankActivity.selectThirdTab(activity, titleText);
			break;
		case 3:
			RankActivity.selectFourthTab(activity, titleText);
			break;
		default:
			break;
		}
	}
}
