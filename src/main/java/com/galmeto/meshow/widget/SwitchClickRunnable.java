/*
 * Runnable that performs a click on a SwitchButton. The byte parameter of the package constructor
 * has no effect.
 */
package com.galmeto.meshow.widget;

final class SwitchClickRunnable
		implements Runnable {
	private SwitchButton button;

	private SwitchClickRunnable(SwitchButton button) {
		this.button = button;
	}

	SwitchClickRunnable(SwitchButton button, byte unused) {
		this(button);
	}

	@Override
	public final void run() {
		button.performClick();
	}
}
