/*
 * Frame loop for a SwitchButton animation. While the animating flag is set, each run advances one
 * step and posts itself again through ApiUrlBuilder.postFrame. Clearing the flag ends the loop.
 */
package com.galmeto.meshow.widget;

import com.galmeto.meshow.api.ApiUrlBuilder;

final class SwitchRecheckRunnable
		implements Runnable {
	private SwitchButton button;

	private SwitchRecheckRunnable(SwitchButton button) {
		this.button = button;
	}

	SwitchRecheckRunnable(SwitchButton button, byte unused) {
		this(button);
	}

	@Override
	public final void run() {
		if (button.animating) {
			SwitchButton.stepAnimation(button);
			ApiUrlBuilder.postFrame(button, this);
		}
	}
}
