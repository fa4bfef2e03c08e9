package com.galmeto.meshow.room.poplayout;

/**
 * The gift popup's pages of gifts. A new session (after a
 * logout) opens the popup on its first tab again.
 */
public class GiftScroller {

	/**
	 * Index 0 is the first tab the gift popup opens on.
	 */
	public static void reset() {
		GiftPopup.setDefaultIndex(0);
	}
}
