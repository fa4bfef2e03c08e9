/*
 * Stand-in for VLC's play list (org.videolan.libvlc.MediaList).
 */
package org.videolan.libvlc;

import java.util.ArrayList;

public class MediaList {

	private final ArrayList<Media> items = new ArrayList<Media>();

	public void clear() {
		items.clear();
	}

	/**
	 * noVideo is ignored here; VLC adds such an item without video.
	 */
	public void add(Media media, boolean noVideo) {
		items.add(media);
	}

	Media get(int position) {
		return items.get(position);
	}

	public int size() {
		return items.size();
	}
}
