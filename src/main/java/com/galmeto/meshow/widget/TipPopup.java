package com.galmeto.meshow.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.meshow.R;

/**
 * A short tip floating over the screen; a touch outside or dismiss() closes it.
 */
public class TipPopup {

	private Context context;

	private PopupWindow window;

	private TextView tipText;

	public TipPopup(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.kk_tip_popup, null);
		tipText = (TextView) view.findViewById(R.id.text);
		window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent background, which the dismissal on a touch outside relies on.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
	}

	/** Shows the tip in the middle of the screen; nothing shows over a finishing screen. */
	public final void show() {
		// Only an Activity context that is not finishing shows the tip; any other context shows
		// nothing.
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			window.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}

	public final void setTip(int resId) {
		tipText.setText(resId);
	}

	public final void dismiss() {
		// Dismisses only while it is showing, so repeated calls do nothing.
		if (window.isShowing()) {
			window.dismiss();
		}
	}
}
