/*
 * Click handler that starts the payment on FillMoney3 through startPay, whichever view was
 * clicked.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class FillMoney3ActionListener implements View.OnClickListener {

	private FillMoney3 fillMoney3;
	
	 FillMoney3ActionListener(FillMoney3 fillmoney3)   {
		fillMoney3 = fillmoney3;
	}

    public final void onClick(View view)  {
        fillMoney3.startPay();
    }
}
