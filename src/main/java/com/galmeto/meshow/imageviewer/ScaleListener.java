/*
 * Adapts the platform pinch detector to the owning helper: each scale step sends the detector's
 * factor and focus point to the owner's zoom callback.
 */
package com.galmeto.meshow.imageviewer;

import android.view.ScaleGestureDetector;
import android.view.ScaleGestureDetector.OnScaleGestureListener;

// Forwards pinch gestures to the owner's zoom callback.
final class ScaleListener implements OnScaleGestureListener {
    private ScaleTouchHelper owner;
    ScaleListener(ScaleTouchHelper scaleTouchHelper)
    {
        owner = scaleTouchHelper;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        owner.callback.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        // Returning true marks the factor as consumed, so the detector reports the next factor
        // relative to this event rather than to the gesture's start.
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        // Accepting every start lets the detector keep calling onScale for the gesture.
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
    }
}
