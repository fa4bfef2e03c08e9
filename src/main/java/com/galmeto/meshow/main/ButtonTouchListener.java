/*
 * Gives a button a pressed look while a finger is down or moving on it, and restores blue text on
 * the normal background when the touch ends or is cancelled.
 */
package com.galmeto.meshow.main;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;

import com.galmeto.meshow.R;

final class ButtonTouchListener implements OnTouchListener {
	/**
	 * Used only to reach the hosting activity's resources for the normal blue text color.
	 */
	private ForeshowAdapter activity;
	
	ButtonTouchListener(ForeshowAdapter activity) {
		this.activity = activity;
	}
	
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The view must be a Button, since both branches cast it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                ((Button) v).setTextColor(Color.WHITE);
                v.setBackgroundResource(R.drawable.kk_send_packet_pressed_bg);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ((Button) v).setTextColor(activity.activity.getResources()
                        .getColor(R.color.kk_standard_blue));
                v.setBackgroundResource(R.drawable.kk_preshow_btn_normal);
                break;
        }
        // Returning false leaves the event unconsumed, so the button still gets its normal click
        // handling.
        return false;
    }
}
