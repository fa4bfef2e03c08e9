/*
 * Stand-in for cocos2d-x's renderer (org.cocos2dx.lib.Cocos2dxRenderer). The engine's native
 * renderer can't be had here: this one clears the surface and, once a gift is set on its view, tells
 * the listener the gift has played.
 */
package org.cocos2dx.lib;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.opengl.GLSurfaceView;

public class Cocos2dxRenderer implements GLSurfaceView.Renderer {

	private Cocos2dxRendererEventListener listener;

	private volatile boolean playing;

	public void setRenderEventListener(Cocos2dxRendererEventListener listener) {
		this.listener = listener;
	}

	final void startGift() {
		playing = true;
	}

	public void uninitRender() {
		playing = false;
	}

	/**
	 * Empty here. cocos2d-x's renderer starts its native engine in this call.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		if (playing && listener != null) {
			playing = false;
			listener.giftPlayEnded();
		}
	}

	public interface Cocos2dxRendererEventListener {
		void giftPlayEnded();

		void drawBoardSaveDraw(String outFileName, int width, String color);
	}
}
