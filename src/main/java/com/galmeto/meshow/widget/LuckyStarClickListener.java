package com.galmeto.meshow.widget;

import android.view.View;

/**
 * A tap on the lucky-star bar opens the lucky-star list of whoever listens to the bar.
 */
final class LuckyStarClickListener implements View.OnClickListener {
	private LuckyStarProgressBar bar;

	LuckyStarClickListener(LuckyStarProgressBar bar) {
		this.bar = bar;
	}

	@Override
	public final void onClick(View v) {
		// With no listener on the bar, a tap does nothing.
		if (bar.listener != null) {
			bar.listener.show(v);
		}
	}
}
