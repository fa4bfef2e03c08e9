/*
 * Switches the UserCars screen between its loading state (message 1) and its failure state
 * (message 3). It overrides dispatchMessage directly, so handleMessage is never reached.
 */
package com.galmeto.meshow.main;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.MeshowUtil;

final class UserCarsHandler extends Handler {
	final UserCars cars;

	UserCarsHandler(UserCars cars) {
		this.cars = cars;
	}

	public final void dispatchMessage(Message msg) {
		switch (msg.what) {
		// failure state with a tappable retry link
		case 3:
			cars.listView.setVisibility(View.GONE);
			cars.progressBar.setVisibility(View.GONE);
			cars.errorView.setVisibility(View.VISIBLE);
			String info = cars.getString(R.string.kk_please_retry);

			// arg1 holds the error string resource set by UserCars.onMessage, and the retry text
			// is appended after it.
			SpannableString message = new SpannableString(
					cars.getString(msg.arg1) + info);
			// The RetrySpan runs from the offset MeshowUtil.getLocalizedOffset returns for the
			// full length to the end of the text. The LinkMovementMethod set below is what makes
			// the span respond to taps.
			message.setSpan(new RetrySpan(this), MeshowUtil.getLocalizedOffset(message.length()),
					message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			cars.errorView.setText(message);
			cars.errorView.setMovementMethod(LinkMovementMethod.getInstance());
			break;
		// loading state
		case 1:
			cars.listView.setVisibility(View.GONE);
			cars.progressBar.setVisibility(View.VISIBLE);
			// In the loading state the error view stays visible to show the loading text next to
			// the progress bar.
			cars.errorView.setVisibility(View.VISIBLE);
			cars.errorView.setText(R.string.kk_loading);
			break;
		default:
			break;
		}
	}

}
