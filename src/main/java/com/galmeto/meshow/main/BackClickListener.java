/*
 * Closes the UserCars screen when the back button wired in UserCars.onCreate is tapped.
 */
package com.galmeto.meshow.main;

import android.view.View;
import android.view.View.OnClickListener;

final class BackClickListener implements OnClickListener {
	private UserCars cars;

	BackClickListener(UserCars cars) {
		this.cars = cars;
	}

	public final void onClick(View v) {
		cars.finish();
	}
}
