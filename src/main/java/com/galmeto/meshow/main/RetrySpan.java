/*
 * Clickable part of the UserCars failure text. A tap asks the adapter, when there is one, to load
 * the user's cars again.
 */
package com.galmeto.meshow.main;

import android.text.style.ClickableSpan;
import android.view.View;

final class RetrySpan extends ClickableSpan {
	private UserCarsHandler handler;

	RetrySpan(UserCarsHandler h) {
		this.handler = h;
	}

	public final void onClick(View widget) {
		if (handler.cars.adapter != null) {
			handler.cars.adapter.showUserInfo(handler.cars.userId);
		}
	}
}
