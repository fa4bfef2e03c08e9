/*
 * Maps the tapped position in the card amount list to a fixed cardMoney value on FillMoney2.
 * Positions 0 to 6 give 10, 20, 30, 50, 100, 300 and 500. Any other position returns without
 * writing cardMoney, so the earlier choice is kept.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;
import android.widget.AdapterView;

final class AmountItemClickListener implements
        android.widget.AdapterView.OnItemClickListener {

    AmountItemClickListener(FillMoney2 fillmoney2) {
        fillMoney2 = fillmoney2;
    }

    public final void onItemClick(AdapterView adapterview, View view,
            int i, long l) {
        switch (i) {
        default:
            return;

        case 0:
        	fillMoney2.cardMoney = 10;
            return;

        case 1:
        	fillMoney2.cardMoney = 20;
            return;

        case 2:
        	fillMoney2.cardMoney = 30;
            return;

        case 3:
        	fillMoney2.cardMoney = 50;
            return;

        case 4:
        	fillMoney2.cardMoney = 100;
            return;

        case 5:
        	fillMoney2.cardMoney = 300;
            return;

        case 6:
        	fillMoney2.cardMoney = 500;
            return;
        }
    }

    private FillMoney2 fillMoney2;
}
