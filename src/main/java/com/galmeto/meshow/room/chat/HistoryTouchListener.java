/*
 * Redraws a history row 150 ms after a touch ends or is cancelled, and returns false so the row's
 * own touch handling, including link clicks, still runs.
 */
package com.galmeto.meshow.room.chat;

import android.view.MotionEvent;
import android.view.View;

final class HistoryTouchListener implements View.OnTouchListener {
	HistoryTouchListener(HistoryAdapter adapter) {
	}

	@Override
	public final boolean onTouch(View widget, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			widget.postInvalidateDelayed(150);
			break;
		default:
		}
		return false;
	}

}
