/*
 * Runnable whose only action is to make a PinnedSectionListView rebuild its pinned shadow.
 */
package com.galmeto.meshow.util.widget;

final class PinnedSectionRefreshTask
		implements Runnable {
	private PinnedSectionListView view;

	PinnedSectionRefreshTask(PinnedSectionListView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		this.view.recreatePinnedShadow();
	}
}
