/*
 * GL renderer for the marquee that also takes a controller and hears item events.
 */
package com.galmeto.meshow.room.gift;

import android.opengl.GLSurfaceView;

public interface ControlledMarqueeRenderer extends GLSurfaceView.Renderer {
	
	void setController(MarqueeController controller);
	
	void onPrepare();
	
	void onItemAdded(MarqueeItem item);
	
	void onFinish();
}
