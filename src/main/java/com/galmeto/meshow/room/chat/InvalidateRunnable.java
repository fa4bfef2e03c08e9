/*
 * Redraws a chat item view, skipping the redraw while the view is not shown.
 */
package com.galmeto.meshow.room.chat;

final class InvalidateRunnable implements Runnable {
	private ChatItemView view;

	InvalidateRunnable(ChatItemView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		if (view.isShown()) {
			view.invalidate();
		}
	}
}
