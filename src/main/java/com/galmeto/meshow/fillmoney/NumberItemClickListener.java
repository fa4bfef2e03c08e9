/*
 * Grid item listener that puts the preset amount at the tapped position into PayecoActivity's
 * money input. The numbers array needs an entry for every grid position, because position indexes
 * it directly.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;
import android.widget.AdapterView;

final class NumberItemClickListener implements AdapterView.OnItemClickListener {
    private PayecoActivity activity;
    private String[] numbers;

    NumberItemClickListener(PayecoActivity activity, String[] numbers) {
        super();
        this.activity = activity;
        this.numbers = numbers;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.moneyInput.clearFocus();
        activity.moneyInput.setText(numbers[position]);
    }
}
