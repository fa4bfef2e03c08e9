/*
 * Click handler that moves FillMoney2 on to its next step by calling goNextStep; the clicked view
 * is ignored.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class FillMoney2ActionListener implements android.view.View.OnClickListener {

	private FillMoney2 fillMoney2;
	
    FillMoney2ActionListener(FillMoney2 fillmoney)
    {
        fillMoney2 = fillmoney;
    }

    public final void onClick(View view)
    {
        fillMoney2.goNextStep();
    }
}
