/*
 * A GiftInfo that also carries a long timestamp with accessors.
 */
package com.galmeto.meshow.room.gift;

public final class TimedMarqueeItem extends GiftInfo {

	long timestamp;

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
