package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pop layout: the view a PopLayoutHelper shows, with its size and place. By default it spans the
 * width at the bottom of the root view.
 */
public abstract class RoomPopLayout {

	protected Context context;

	protected PopLayoutHelper popupManager;

	public RoomPopLayout(Context context) {
		this.context = context;
	}

	public final Context getContext() {
		return context;
	}

	public abstract View getView();

	public int getWidth() {
		// Fills the root's width; subclasses may return pixels instead.
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	public int getHeight() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	public int getGravity() {
		return Gravity.BOTTOM;
	}

	public int getXOffset() {
		return 0;
	}

	public int getYOffset() {
		return 0;
	}

	/**
	 * Set by PopLayoutHelper.setPopLayout; show() and dismiss() go through it.
	 */
	public final void setPopupManager(PopLayoutHelper popupManager) {
		this.popupManager = popupManager;
	}

	/** Shows this layout through the manager it was given. */
	public final void show() {
		// Needs a manager set first; unlike dismiss(), a null manager throws here.
		popupManager.setPopLayout(this);
		popupManager.show();
	}

	public final void dismiss() {
		if (popupManager != null) {
			popupManager.dismiss();
		}
	}

	/** Frees what the layout holds once its popup has closed. */
	public void release() {
	}
}
