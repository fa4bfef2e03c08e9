/*
 * Finishes the ServiceCenter activity with the kk_stay_here and kk_out_to_right animations when
 * its current tab is 0 or 1; any other tab value makes the click do nothing.
 */
package com.galmeto.meshow.room;

import android.view.View;

import com.galmeto.meshow.R;

final class ServiceCloseClickListener implements  View.OnClickListener{
	private ServiceCenter serviceCenter;
	
	ServiceCloseClickListener(ServiceCenter s){
		serviceCenter = s;
	}
	
	@Override
	public final void onClick(View v) {
		if (serviceCenter.currentTab == 0) {
			serviceCenter.finish();
			serviceCenter.overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
		}
		if (serviceCenter.currentTab == 1) {
			serviceCenter.finish();
			serviceCenter.overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
		}
	}
}
