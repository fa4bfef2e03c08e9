package com.galmeto.meshow.room.mode;

public interface ModeChangeListener {

	/**
	 * Receives the previous and the new room mode values.
	 */
	void onModeChanged(int from, int to);
}
