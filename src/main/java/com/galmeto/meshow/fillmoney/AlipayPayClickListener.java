/*
 * Click handler for the pay button that hands all work to AlipayActivity.requestOrder.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class AlipayPayClickListener implements View.OnClickListener
{
	private AlipayActivity pActivity;
	
	AlipayPayClickListener(AlipayActivity returnActivity) {
		pActivity = returnActivity;
	}

    public final void onClick(View view)
    {
        pActivity.requestOrder();
    }
}
