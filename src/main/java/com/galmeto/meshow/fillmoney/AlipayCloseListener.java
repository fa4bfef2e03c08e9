/*
 * Click handler that closes the Alipay payment screen by finishing the AlipayActivity it was built
 * with.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class AlipayCloseListener implements View.OnClickListener{
	
	private AlipayActivity pActivity;
	
	AlipayCloseListener(AlipayActivity returnActivity) {
		pActivity = returnActivity;
	}
	
	public final void onClick(View v) {
		pActivity.finish();
	}

}
