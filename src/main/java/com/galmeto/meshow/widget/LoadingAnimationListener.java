package com.galmeto.meshow.widget;

import android.view.animation.Animation;

/**
 * Listens to the loading bar's turning icon. The bar's own states show, hide and reset the icon,
 * so the turns need nothing more.
 */
final class LoadingAnimationListener implements Animation.AnimationListener {
	private AnimLoadingBar bar;

	LoadingAnimationListener(AnimLoadingBar bar) {
		this.bar = bar;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
	}
}
