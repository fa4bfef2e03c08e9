/*
 * Listener an item reports to with itself and an x coordinate.
 */
package com.galmeto.meshow.room.gift;

public interface MarqueeItemListener {
	
	void onItemMoved(MarqueeItem item, float x);
}
