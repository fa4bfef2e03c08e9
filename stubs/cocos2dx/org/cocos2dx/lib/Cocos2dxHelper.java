/*
 * Stand-in for cocos2d-x's Java helper (org.cocos2dx.lib.Cocos2dxHelper), the engine that plays the
 * room's gift animations; the engine itself is native code that can't be had here. Only what the app
 * calls: init keeps the listener the engine would call back.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {

	private static Cocos2dxHelperListener listener;

	public static void init(Context context, Cocos2dxHelperListener helperListener) {
		listener = helperListener;
	}

	public interface Cocos2dxHelperListener {
		void runOnGLThread(Runnable runnable);

		void showDialog(String title, String message);

		void showEditTextDialog(String title, String content, int inputMode, int inputFlag, int returnType, int maxLength);
	}
}
