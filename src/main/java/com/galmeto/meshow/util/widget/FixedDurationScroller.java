/*
 * Scroller that runs every scroll for its own duration, 2000 ms unless setDuration changes it.
 */
package com.galmeto.meshow.util.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public final class FixedDurationScroller
		extends Scroller {
	private int duration = 2000;

	public FixedDurationScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The caller's duration argument is dropped and the stored field is used instead, so both
		// overloads animate for the same length.
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	@Override
	public final void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, duration);
	}

	public final void setDuration(int duration) {
		this.duration = duration;
	}
}
