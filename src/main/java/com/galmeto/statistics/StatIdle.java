package com.galmeto.statistics;

/**
 * Lets the host app decide when sending collected data will not disturb the user.
 */
public interface StatIdle {

	/**
	 * Return whether the app is idle, so that data can be sent
	 */
	public boolean isIdle();

}
