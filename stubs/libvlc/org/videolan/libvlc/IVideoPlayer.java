/*
 * Stand-in for VLC's video player callback interface (org.videolan.libvlc.IVideoPlayer).
 */
package org.videolan.libvlc;

import android.view.Surface;

public interface IVideoPlayer {
	void setSurfaceLayout(int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);

	int configureSurface(Surface surface, int width, int height, int hal);

	void eventHardwareAccelerationError();
}
