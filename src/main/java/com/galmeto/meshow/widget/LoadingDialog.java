/*
 * ProgressDialog with a custom theme that, once created, uses the kk_progress_dialog indeterminate
 * drawable and ignores outside touches.
 */
package com.galmeto.meshow.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.galmeto.meshow.R;

public final class LoadingDialog extends ProgressDialog {

	private Context context;

	public LoadingDialog(Context context) {
		super(context, R.style.theme_customer_progress_dialog);
		this.context = context;
	}

	@Override
	protected final void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Both changes apply only on Honeycomb (API 11) and later; older devices keep the theme's
		// defaults.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setIndeterminateDrawable(context.getResources().getDrawable(
					R.drawable.kk_progress_dialog));
			setCanceledOnTouchOutside(false);
		}
	}

}
