/*
 * Turns the tapped position in the pay type list into a call to FillMoney.selectPayType, depending
 * on carrierType. With carrierType 0 the positions 0 to 2 map straight to pay types 0 to 2.
 * carrierTypes 1, 2 and 3 select pay types 0, 1 and 2 whatever position was tapped.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;
import android.widget.AdapterView;

final class PayTypeItemClickListener implements
        android.widget.AdapterView.OnItemClickListener {

    PayTypeItemClickListener(FillMoney fillmoney) {
        fillMoney = fillmoney;
    }

    public final void onItemClick(AdapterView adapterview, View view,
            int i, long l) {
        FillMoney fillmoney = fillMoney;
        String s = String.valueOf((new StringBuilder()).append(
                "mSetPayType onItemClick:").append(i));
        if (s == null) {
        }
        // Any other carrierType, or a position above 2 under carrierType 0, selects nothing.
        if (fillmoney.carrierType == 0) {
            switch (i) {
            default:
                break;

            case 0:
                fillmoney.selectPayType(0);
                break;

            case 1:
                fillmoney.selectPayType(1);
                break;

            case 2:
                fillmoney.selectPayType(2);
                break;
            }
            return;
        }
        if (fillmoney.carrierType == 1) {
            fillmoney.selectPayType(0);
            return;
        }
        if (fillmoney.carrierType == 2) {
            fillmoney.selectPayType(1);
            return;
        }
        if (fillmoney.carrierType == 3) {
            fillmoney.selectPayType(2);
            return;
        } else {
            return;
        }
    }

    private FillMoney fillMoney;
}
