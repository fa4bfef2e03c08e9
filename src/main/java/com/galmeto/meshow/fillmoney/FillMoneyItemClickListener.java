/*
 * Fills FillMoney's custom amount field with the preset value tapped in the list. payType picks
 * the array: 0 for cmcc, 1 for unicom and 2 for dianxin. Any other payType only clears focus and
 * leaves the text as it was.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;
import android.widget.AdapterView;

final class FillMoneyItemClickListener implements
        android.widget.AdapterView.OnItemClickListener {

    private FillMoney fillMoney;

    FillMoneyItemClickListener(FillMoney fillmoney) {
        fillMoney = fillmoney;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i,
            long l) {
        fillMoney.customPayEdit.clearFocus();
        if (fillMoney.payType == 0)
            fillMoney.customPayEdit.setText(fillMoney.cmccValues[i]);
        else if (fillMoney.payType == 1)
            fillMoney.customPayEdit.setText(fillMoney.unicomValues[i]);
        else if (fillMoney.payType == 2)
            fillMoney.customPayEdit.setText(fillMoney.dianxinValues[i]);
    }
}
