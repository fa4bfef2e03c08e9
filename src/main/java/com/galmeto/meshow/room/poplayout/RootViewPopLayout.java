package com.galmeto.meshow.room.poplayout;

import android.view.View;

/**
 * The popup manager of a screen's root view. Brought in by the network core with only what the web
 * page screen calls (it makes one over its root view); the room's issue completes it.
 */
public class RootViewPopLayout {
	private View rootView;

	public RootViewPopLayout(View rootView) {
		this.rootView = rootView;
	}
}
