package com.galmeto.meshow.util.widget;

import android.view.View;

/**
 * Caches one view along with the adapter position and item id it was built for.
 */
final class ListItemHolder {
	/**
	 * view that is cached
	 */
	public View view;

	/**
	 * position which this view is linked to
	 */
	public int position;

	/**
	 * item id that is returned by {@link android.widget.Adapter#getItemId(int)} for this type of views
	 */
	public long itemId;
}
