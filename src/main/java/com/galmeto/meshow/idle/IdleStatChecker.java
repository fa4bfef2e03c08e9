/*
 * Reports idle to the statistics module when the RequestManager request queue holds no entries.
 */
package com.galmeto.meshow.idle;

import com.galmeto.meshow.net.RequestManager;
import com.galmeto.statistics.StatIdle;

public final class IdleStatChecker implements StatIdle {

	@Override
	public final boolean isIdle() {
		return RequestManager.getInstance().getQueue().size() <= 0;
	}
}
