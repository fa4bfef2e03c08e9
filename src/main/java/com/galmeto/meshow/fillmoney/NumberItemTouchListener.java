/*
 * Touch handler for one preset amount item: it puts the previously selected item back to the
 * normal background and gray text, makes this item the adapter's selectedView with the pressed
 * background and blue text, and turns on suppressTextChange so a text change that follows does not
 * undo the highlight. Returning false lets the touch still reach the list.
 */
package com.galmeto.meshow.fillmoney;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.R;

final class NumberItemTouchListener implements View.OnTouchListener
{
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        adapter.suppressTextChange = true;
        if(adapter.selectedView != null)
        {
            adapter.selectedView.setBackgroundResource(R.drawable.kk_fill_money_item_n);
            adapter.selectedView.setTextColor(adapter.context.getResources().getColor(R.color.kk_room_text_gray));
        }
        adapter.selectedView = itemView;
        itemView.setBackgroundResource(R.drawable.kk_fill_money_item_p);
        itemView.setTextColor(adapter.context.getResources().getColor(R.color.kk_standard_blue));
        return false;
    }

    private NumberItemAdapter adapter;
    private TextView itemView;

    NumberItemTouchListener(NumberItemAdapter numberitemadapter, TextView textview)
    {
        adapter = numberitemadapter;
        itemView = textview;
    }
}
