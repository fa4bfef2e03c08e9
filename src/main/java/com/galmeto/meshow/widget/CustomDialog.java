/*
 * Dialog built with the app's dialog theme whose setCanceledOnTouchOutside override ignores its
 * argument, so an outside touch never cancels it.
 */
package com.galmeto.meshow.widget;

import android.app.Dialog;
import android.content.Context;

import com.galmeto.meshow.R;

public final class CustomDialog extends Dialog {


	public CustomDialog(Context context) {
		super(context, R.style.Theme_KKDialog);
	}

	@Override
	public final void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(false);
	}

    public final void acceptPayload(Object payload) {

    }
}
