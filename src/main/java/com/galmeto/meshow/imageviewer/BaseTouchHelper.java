package com.galmeto.meshow.imageviewer;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Turns one-finger drags into pan steps for its ZoomCallback; ScaleTouchHelper adds pinch zoom.
 * The drag follows the middle of the fingers down, so adding or lifting a finger makes no jump.
 */
class BaseTouchHelper {
    /**
     * Must be set before the first event; onTouchEvent calls it without a null check.
     */
    ZoomCallback callback;

    private float lastX;
    private float lastY;

    BaseTouchHelper(Context context) {
    }

    /**
     * Always false here, so every move pans; a subclass can return true to stop panning.
     */
    public boolean isScaling() {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // The finger going up no longer counts in the middle point.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        // count is never 0, because ACTION_POINTER_UP always leaves at least one other finger
        // down.
        float x = sumX / count;
        float y = sumY / count;
        // Only a move pans. Down and pointer events just reset the reference point, so a finger
        // added or lifted makes no jump.
        if (action == MotionEvent.ACTION_MOVE && !isScaling()) {
            callback.onPan(x - lastX, y - lastY);
        }
        // Updated on every event, so the next move's step is measured from here.
        lastX = x;
        lastY = y;
        return true;
    }
}
