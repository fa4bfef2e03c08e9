/*
 * Back button handler for FillMoney: an open card type drop-down is dismissed first, and only a
 * press with no popup showing finishes the activity.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class FillMoneyBackListener implements View.OnClickListener {

    FillMoneyBackListener(FillMoney d) {
        fillMoney = d;
    }

    public final void onClick(View paramView) {
        if (this.fillMoney.cardTypeView.isPopupShowing()) {
            this.fillMoney.cardTypeView.dismissDropDown();
        } else {
            this.fillMoney.finish();
        }
    }

    private FillMoney fillMoney;
}
