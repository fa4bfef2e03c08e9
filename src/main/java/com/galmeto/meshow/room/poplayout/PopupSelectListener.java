package com.galmeto.meshow.room.poplayout;

/**
 * Told which row of a list popup was picked.
 */
public interface PopupSelectListener {
	/**
	 * position is the row index; in the recipient list 0 is "all".
	 */
	void onSelected(int position);
}
