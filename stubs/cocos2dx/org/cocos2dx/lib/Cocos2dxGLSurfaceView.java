/*
 * Stand-in for cocos2d-x's GL view (org.cocos2dx.lib.Cocos2dxGLSurfaceView): a GLSurfaceView that
 * runs the stand-in renderer and starts a gift on it.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	private Cocos2dxRenderer renderer;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		this.renderer = renderer;
		setRenderer(renderer);
	}

	public void setGiftTypeResource(int type, int count, String resPath) {
		renderer.startGift();
	}
}
