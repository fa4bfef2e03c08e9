/*
 * Touch handler on the amount field that turns text-change handling in NumberItemAdapter back on,
 * so typing by hand can clear the highlighted preset; returning false lets the touch continue to
 * the field.
 */
package com.galmeto.meshow.fillmoney;

import android.view.MotionEvent;
import android.view.View;

final class NumberEditTouchListener implements View.OnTouchListener
{
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        adapter.suppressTextChange = false;
        return false;
    }

    private NumberItemAdapter adapter;

    NumberEditTouchListener(NumberItemAdapter numberitemadapter)
    {
        adapter = numberitemadapter;
    }
}
