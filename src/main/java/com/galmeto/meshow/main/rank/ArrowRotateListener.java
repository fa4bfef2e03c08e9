package com.galmeto.meshow.main.rank;

import android.view.animation.Animation;

/**
 * The title arrow's turn: as it turns down for the open dropdown, the dimming overlay covers the
 * list (PopupDismissListener takes it away when the dropdown closes).
 */
final class ArrowRotateListener implements Animation.AnimationListener {
	private RankActivity activity;
	/**
	 * False for the turn back up, which adds nothing here.
	 */
	private boolean expanded;

	ArrowRotateListener(RankActivity activity, boolean expanded) {
		this.activity = activity;
		this.expanded = expanded;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		// The index check keeps the overlay from being added twice; addView throws for a view that
		// already has a parent.
		if (expanded && activity.listParent.indexOfChild(activity.overlay) < 0) {
			activity.listParent.addView(activity.overlay);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
	}
}
