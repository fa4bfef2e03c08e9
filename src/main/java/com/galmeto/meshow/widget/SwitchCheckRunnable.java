/*
 * Runnable that, when it runs, sets a SwitchButton to the checked state captured when the runnable
 * was made.
 */
package com.galmeto.meshow.widget;

final class SwitchCheckRunnable
		implements Runnable {
	private SwitchButton button;
	private boolean checked;

	SwitchCheckRunnable(SwitchButton button, boolean checked) {
		this.button = button;
		this.checked = checked;
	}

	@Override
	public final void run() {
		button.setChecked(checked);
	}
}
