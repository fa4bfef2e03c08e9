package com.galmeto.meshow.room;

import android.view.animation.Animation;

/**
 * Listens to the mode list opening under the top bar; the list needs nothing when it has opened.
 */
final class TopBarModeAnimationListener implements Animation.AnimationListener {
	private RoomTopBarController controller;

	TopBarModeAnimationListener(RoomTopBarController controller) {
		this.controller = controller;
	}

	/**
	 * All three callbacks are empty: the animation does the opening, and nothing waits for its
	 * end.
	 */
	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
