/*
 * Click handler that closes the FillMoney3 screen by finishing it; no result is set here.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class FillMoney3CloseListener implements View.OnClickListener {

	private FillMoney3 fillMoney3;
	
	FillMoney3CloseListener(FillMoney3 fillmoney3)   {
		fillMoney3 = fillmoney3;
	}

	public final void onClick(View v)
    {
        fillMoney3.finish();
    }
}
