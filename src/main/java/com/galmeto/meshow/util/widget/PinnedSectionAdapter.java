package com.galmeto.meshow.util.widget;

import android.widget.ListAdapter;

/**
 * List adapter that also reports, through isPinnedSection, whether rows of a view type are pinned
 * sections.
 */
public interface PinnedSectionAdapter
		extends ListAdapter {

	boolean isPinnedSection(int viewType);
}
