/*
 * Listens to the top bar's hide animation. The back button is made unclickable while the animation
 * plays, the controller's listener is told when it ends, and the button is re-enabled 100 ms
 * later.
 */
package com.galmeto.meshow.room;

import android.view.animation.Animation;

final class TopBarAnimationListener implements Animation.AnimationListener {
	final TopBarHandler handler;
	private boolean hideOnEnd;

	TopBarAnimationListener(TopBarHandler topBarHandler, boolean hideOnEnd){
		this.handler = topBarHandler;
		this.hideOnEnd = hideOnEnd;
	}
	
	
	public final void onAnimationStart(Animation animation) {
		if (handler.owner.backButton != null) {
			handler.owner.backButton.setClickable(false);
		}
	}

	public final void onAnimationEnd(Animation animation) {
		if (handler.owner.listener != null) {
			handler.owner.listener.onHideFinished();
		}

		if (handler.owner.backButton != null) {
			// Posting through the button runs the restore on the UI thread.
			handler.owner.backButton.postDelayed(new ClickableRestoreRunnable(this), 100);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}
}
