/*
 * Click handler that advances the FillMoney screen by calling its goNextStep method; the clicked
 * view itself is not used.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class FillMoneyActionListener  implements android.view.View.OnClickListener {
    
	private FillMoney fillMoney;
	
    FillMoneyActionListener(FillMoney fillmoney)
    {
        fillMoney = fillmoney;
    }

    public final void onClick(View view)
    {
        fillMoney.goNextStep();
    }
}
