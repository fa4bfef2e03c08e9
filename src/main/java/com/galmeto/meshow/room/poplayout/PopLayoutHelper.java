package com.galmeto.meshow.room.poplayout;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Shows one pop layout at a time in a popup window over a root view (the screen's own window when
 * no root view is given). dismissListener is told once when the shown popup closes, then dropped.
 */
public class PopLayoutHelper implements PopupWindow.OnDismissListener {

	private View rootView;

	private PopupWindow window;

	/** The layout the next show() puts up. */
	private RoomPopLayout popLayout;

	/** The layout being shown, null when none. */
	public RoomPopLayout currentPopup;

	public PopupWindow.OnDismissListener dismissListener;

	public PopLayoutHelper() {
	}

	public PopLayoutHelper(View rootView) {
		this.rootView = rootView;
	}

	public final void setPopLayout(RoomPopLayout popLayout) {
		this.popLayout = popLayout;
		popLayout.setPopupManager(this);
	}

	/** Replaces any popup already showing with the layout set last. */
	public final void show() {
		if (popLayout == null) {
			return;
		}
		if (window != null && window.isShowing()) {
			// The old window's listener is cleared first, so replacing a popup does not tell
			// dismissListener it closed.
			window.setOnDismissListener(null);
			window.dismiss();
		}
		View anchor = rootView;
		if (anchor == null) {
			// Without a root view the layout's context must be an Activity, or this cast throws.
			anchor = ((Activity) popLayout.getContext()).getWindow().getDecorView();
		}
		window = new PopupWindow(popLayout.getView(), popLayout.getWidth(), popLayout.getHeight(), true);
		// A background lets a touch outside the popup close it.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
		window.setOnDismissListener(this);
		currentPopup = popLayout;
		// Cleared so a second show() without a new setPopLayout does nothing.
		popLayout = null;
		window.showAtLocation(anchor, currentPopup.getGravity(), currentPopup.getXOffset(), currentPopup.getYOffset());
	}

	public final void dismiss() {
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}

	public final boolean isShowing() {
		return window != null && window.isShowing();
	}

	@Override
	public final void onDismiss() {
		PopupWindow.OnDismissListener l = dismissListener;
		// Dropped before the call, so a listener that sets a new one is not cleared afterwards.
		dismissListener = null;
		if (l != null) {
			l.onDismiss();
		}
	}
}
