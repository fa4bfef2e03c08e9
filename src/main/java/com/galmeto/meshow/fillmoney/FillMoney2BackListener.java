/*
 * Back button handler for FillMoney2: if the amount drop-down is open, a press only closes it;
 * otherwise the press finishes the activity.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class FillMoney2BackListener implements View.OnClickListener {

	private FillMoney2 fillMoney2;

    FillMoney2BackListener(FillMoney2 fillmoney2) {
        this.fillMoney2 = fillmoney2;
    }

    public final void onClick(View paramView) {
        if (this.fillMoney2.cardMoneyView.isPopupShowing()) {
        	this.fillMoney2.cardMoneyView.dismissDropDown();
        } else {
        	this.fillMoney2.finish();
        }
    }
}
