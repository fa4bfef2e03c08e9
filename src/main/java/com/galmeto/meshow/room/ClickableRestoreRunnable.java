/*
 * Re-enables the top bar's back button; it is posted 100 ms after a hide animation ends, and that
 * animation disabled the button when it started.
 */
package com.galmeto.meshow.room;

final class ClickableRestoreRunnable implements Runnable {
	private TopBarAnimationListener animListener;

	ClickableRestoreRunnable(TopBarAnimationListener topBarAnimationListener){
		animListener = topBarAnimationListener;
	}
	
	
	public final void run() {
		this.animListener.handler.owner.backButton.setClickable(true);
	}
}
