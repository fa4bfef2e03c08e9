/*
 * AutoCompleteTextView whose onTouchEvent returns false without calling super, so the field itself
 * never handles a touch. isPopupShowing only defers to the base class.
 */
package com.galmeto.meshow.fillmoney;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

public class DrawDownView extends AutoCompleteTextView {

    public DrawDownView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        return false;
    }

    @Override
    public boolean isPopupShowing() {
        return super.isPopupShowing();
    }
}
