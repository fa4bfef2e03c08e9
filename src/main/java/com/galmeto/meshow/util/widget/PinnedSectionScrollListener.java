/*
 * Scroll listener for PinnedSectionListView that passes each callback on to the view's delegate
 * listener, when one is set. On scroll it then decides whether a pinned shadow is shown for the
 * first visible row.
 */
package com.galmeto.meshow.util.widget;

import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * Utility class for PinnedSectionListView which decorates original onScrollListenr callback
 */
final class PinnedSectionScrollListener
		implements AbsListView.OnScrollListener {
	private PinnedSectionListView view;

	PinnedSectionScrollListener(PinnedSectionListView view) {
		this.view = view;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (this.view.delegateScrollListener != null) {
			this.view.delegateScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
			totalItemCount) {
		if (this.view.delegateScrollListener != null) {
			this.view.delegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

		ListAdapter adapter = this.view.getAdapter();
		// The method stops here when there is no adapter or no visible row, so getChildAt(0) below
		// is only reached when at least one row is on screen.
		if (adapter == null || visibleItemCount == 0) // nothing to do
		{ return; }

		if (PinnedSectionListView.isPinnedViewType(adapter, adapter.getItemViewType(firstVisibleItem))) {
			// A section row sitting flush with the top padding needs no copy pinned over it. Once
			// it has scrolled partly off, it is pinned.
			if (this.view.getChildAt(0).getTop() == this.view.getPaddingTop()) {
				this.view.clearPinnedShadow();
			} else {
				this.view.ensurePinnedShadow(firstVisibleItem, firstVisibleItem, visibleItemCount);
			}
		} else {
			int section = this.view.findSectionPosition(firstVisibleItem);
			// For an ordinary row, the section that owns it is pinned. A negative result means no
			// section comes before it, so the shadow is cleared.
			if (section >= 0) {
				this.view.ensurePinnedShadow(section, firstVisibleItem, visibleItemCount);
			} else {
				this.view.clearPinnedShadow();
			}
		}
	}
}
