/*
 * Adds pinch detection on top of the base touch handling. Each event goes to a
 * ScaleGestureDetector first, whose listener forwards scale steps to the zoom callback. The event
 * is then handed to the base class, and its result is returned.
 */
package com.galmeto.meshow.imageviewer;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ScaleGestureDetector.OnScaleGestureListener;

@TargetApi(Build.VERSION_CODES.FROYO)
final class ScaleTouchHelper extends BaseTouchHelper {
    /**
     * Field initializers run before the constructor body, so this listener exists when the
     * detector is built.
     */
    private final OnScaleGestureListener scaleListener = new ScaleListener(this);
    private final ScaleGestureDetector detector;

    public ScaleTouchHelper(Context context) {
        super(context);
        this.detector = new ScaleGestureDetector(context, this.scaleListener);
    }

    @Override
    public final boolean isScaling() {
        // True only while the detector is tracking a two-finger scale gesture.
        return detector.isInProgress();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The detector must see every event, including moves and ups, to track spans, so it is fed
        // before the base handling.
        this.detector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
