/*
 * A Runnable that shows one percentage on the view it was given. A TextView gets the loading text
 * followed by the number and a percent sign, and a ProgressBar gets the value as is. A
 * ProgressDialog is set only for values strictly between 0 and 100, and other types or a null view
 * are ignored.
 */
package com.galmeto.meshow.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.R;

public final class ProgressUpdater implements Runnable {
	private Context context;
	private int percent = 0;
	private Object view = null;

	public ProgressUpdater(Context context, int percent, Object view) {
		super();
		this.context = context;
		this.percent = percent;
		this.view = view;
	}

	@Override
	public final void run() {

		if (this.view == null) {
			return;
		}

		if (this.view instanceof TextView) {
			// Without a context the loading text cannot be resolved, so the TextView is left
			// unchanged.
			if (context != null)
				((TextView) this.view).setText(context
						.getString(R.string.kk_loading)
						+ percent + "%");
		} else if (this.view instanceof ProgressBar) {
			((ProgressBar) this.view).setProgress(percent);
		} else if (this.view instanceof ProgressDialog) {
			if (percent > 0 && percent < 100)
				((ProgressDialog) this.view).setProgress(percent);
		}
	}
}
