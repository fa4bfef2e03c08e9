/*
 * Closes the ActionWebview and swaps its exit animation for kk_stay_here and kk_out_to_right;
 * overridePendingTransition is called right after finish so that the swap applies.
 */
package com.galmeto.meshow.main;

import android.view.View;
import android.view.View.OnClickListener;

import com.galmeto.meshow.R;

final class WebviewCloseListener implements OnClickListener {
	private ActionWebview webview;

	WebviewCloseListener(ActionWebview w) {
		this.webview = w;
	}

	public final void onClick(View v) {
		webview.finish();
		webview.overridePendingTransition(R.anim.kk_stay_here,
				R.anim.kk_out_to_right);
	}
}
