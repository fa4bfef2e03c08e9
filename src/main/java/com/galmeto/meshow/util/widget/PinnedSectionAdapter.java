package com.galmeto.meshow.util.widget;

import android.widget.ListAdapter;

/**
 * List adapter that also reports, through isPinnedSection, whether pinned sections apply.
 */
public interface PinnedSectionAdapter
		extends ListAdapter {

	boolean isPinnedSection();
}
