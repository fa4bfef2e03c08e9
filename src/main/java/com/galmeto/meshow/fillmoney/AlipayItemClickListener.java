/*
 * List item handler that copies the preset amount at the tapped position into the activity's
 * custom amount field.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;
import android.widget.AdapterView;

final class AlipayItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
	private AlipayActivity pActivity;
	private String[] amountValues;    

	AlipayItemClickListener(AlipayActivity returnActivity, String[] modelAmountValues)
	{
		pActivity = returnActivity;
		amountValues = modelAmountValues;
	}	
	
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)  {
    	pActivity.customAmountEdit.clearFocus();
    	// Position i indexes amountValues directly, so the array needs at least as many entries as
    	// the list has rows.
    	pActivity.customAmountEdit.setText(amountValues[i]);
    }
}
