package com.galmeto.meshow.room.chat;

import java.util.Comparator;

/**
 * Orders items by time, oldest first.
 */
public final class MessageTimeComparator implements Comparator {

	@Override
	public final int compare(Object lhs, Object rhs) {
		int ret = 0;
		ChatItem l = (ChatItem) lhs;
		ChatItem r = (ChatItem) rhs;
		// Equal times return 0, as does a null on either side.
		if (l != null && r != null) {
			if (r.getTime() > l.getTime()) {
				ret = -1;
			} else if (r.getTime() < l.getTime()) {
				ret = 1;
			}
		}
		return ret;
	}

}
