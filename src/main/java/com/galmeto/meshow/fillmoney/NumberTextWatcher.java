/*
 * Watches the amount field for NumberItemAdapter and drops the highlighted preset when the user
 * edits the text. beforeTextChanged saves the trimmed old text; afterTextChanged compares it with
 * the new text and, unless suppressTextChange is set, resets selectedView to the normal background
 * and gray text and clears it.
 */
package com.galmeto.meshow.fillmoney;

import android.text.Editable;
import android.text.TextWatcher;

import com.galmeto.meshow.R;

public final class NumberTextWatcher implements TextWatcher
{
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        adapter.lastText = adapter.amountEdit.getText().toString().trim();
    }

    public final void afterTextChanged(Editable editable)
    {
        String s = editable.toString();
        if(!adapter.suppressTextChange && !adapter.lastText.equals(s))
        {
            // selectedView becomes null on the first pass that resets it, so the highlight is
            // reset at most once; an empty amounts array leaves the highlight in place.
            for(int i = 0; i < adapter.amounts.length; i++)
            {
                if(s == adapter.amounts[i] || adapter.selectedView == null)
                    continue;
              
                adapter.selectedView.setBackgroundResource(R.drawable.kk_fill_money_item_n);
                adapter.selectedView.setTextColor(adapter.context.getResources().getColor(R.color.kk_room_text_gray));
                adapter.selectedView = null;
            }
        }
    }

    private NumberItemAdapter adapter;

    public NumberTextWatcher(NumberItemAdapter numberitemadapter)
    {
        adapter = numberitemadapter;
    }
}
