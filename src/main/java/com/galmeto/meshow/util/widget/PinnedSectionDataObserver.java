/*
 * Watches an adapter's data and makes its PinnedSectionListView rebuild the pinned shadow each
 * time the data set changes or is invalidated.
 */
package com.galmeto.meshow.util.widget;

import android.database.DataSetObserver;

final class PinnedSectionDataObserver
		extends DataSetObserver {
	private PinnedSectionListView view;

	PinnedSectionDataObserver(PinnedSectionListView view) {
		this.view = view;
	}

	@Override
	public final void onChanged() {
		this.view.recreatePinnedShadow();
	}

	@Override
	public final void onInvalidated() {
		this.view.recreatePinnedShadow();
	}
}
