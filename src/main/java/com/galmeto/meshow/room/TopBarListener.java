/*
 * Callbacks that let the host block auto-hide and learn when hiding ends.
 */
package com.galmeto.meshow.room;

public interface TopBarListener {
	public abstract boolean isInteracting();

	public abstract void onHideFinished();
}
