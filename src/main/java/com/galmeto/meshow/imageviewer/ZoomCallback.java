/*
 * Receives gesture results; onScale gets the pinch factor and its focus point as px, py.
 */
package com.galmeto.meshow.imageviewer;

public interface ZoomCallback {
    void onPan(float dx, float dy);
    void onTransform(float scale, float degrees, float px, float py);
    void onScale(float factor, float px, float py);
}
