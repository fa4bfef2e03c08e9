package com.galmeto.meshow.util.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section rows (view types the PinnedSectionAdapter pins) stay at the top while the
 * rows of their section scroll under them.
 */
public class PinnedSectionListView extends ListView {

	/** The caller's own scroll listener, told of every scroll first. */
	OnScrollListener delegateScrollListener;

	/** The pinned copy of the current section row, its position and its vertical shift. */
	private View pinnedView;
	private int pinnedPosition = -1;
	private int pinnedOffset;

	private final PinnedSectionDataObserver dataObserver = new PinnedSectionDataObserver(this);

	public PinnedSectionListView(Context context) {
		super(context);
		super.setOnScrollListener(new PinnedSectionScrollListener(this));
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(new PinnedSectionScrollListener(this));
	}

	static boolean isPinnedViewType(ListAdapter adapter, int viewType) {
		return adapter instanceof PinnedSectionAdapter && viewType >= 0
				&& ((PinnedSectionAdapter) adapter).isPinnedSection(viewType);
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		delegateScrollListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		ListAdapter old = getAdapter();
		if (old != null) {
			old.unregisterDataSetObserver(dataObserver);
		}
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		clearPinnedShadow();
		super.setAdapter(adapter);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed && pinnedView != null) {
			post(new PinnedSectionRefreshTask(this));
		}
	}

	/** Pins the section row at sectionPosition, pushed up by the next section when it arrives. */
	void ensurePinnedShadow(int sectionPosition, int firstVisibleItem, int visibleItemCount) {
		if (pinnedView == null || pinnedPosition != sectionPosition) {
			pinnedView = getAdapter().getView(sectionPosition, null, this);
			int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
					MeasureSpec.EXACTLY);
			pinnedView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
			pinnedPosition = sectionPosition;
		}
		pinnedOffset = 0;
		ListAdapter adapter = getAdapter();
		for (int i = 1; i < visibleItemCount; i++) {
			int position = firstVisibleItem + i;
			if (isPinnedViewType(adapter, adapter.getItemViewType(position))) {
				int bottom = getPaddingTop() + pinnedView.getHeight();
				int nextTop = getChildAt(i).getTop();
				pinnedOffset = nextTop < bottom ? nextTop - bottom : 0;
				break;
			}
		}
		invalidate();
	}

	void clearPinnedShadow() {
		pinnedView = null;
		pinnedPosition = -1;
	}

	/** The nearest pinned section at or above position, or -1 when there is none. */
	int findSectionPosition(int position) {
		ListAdapter adapter = getAdapter();
		for (int i = Math.min(position, adapter.getCount() - 1); i >= 0; i--) {
			if (isPinnedViewType(adapter, adapter.getItemViewType(i))) {
				return i;
			}
		}
		return -1;
	}

	void recreatePinnedShadow() {
		clearPinnedShadow();
		ListAdapter adapter = getAdapter();
		if (adapter != null && adapter.getCount() > 0) {
			int first = getFirstVisiblePosition();
			int section = findSectionPosition(first);
			if (section >= 0) {
				ensurePinnedShadow(section, first, getLastVisiblePosition() - first + 1);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedView != null) {
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
			pinnedView.draw(canvas);
			canvas.restore();
		}
	}
}
