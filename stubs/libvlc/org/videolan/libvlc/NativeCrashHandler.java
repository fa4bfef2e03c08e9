/*
 * Stand-in for VLC's native crash hook (org.videolan.libvlc.NativeCrashHandler); there is no native
 * code here to crash.
 */
package org.videolan.libvlc;

public class NativeCrashHandler {

	private static final NativeCrashHandler instance = new NativeCrashHandler();

	private OnNativeCrashListener listener;

	public static NativeCrashHandler getInstance() {
		return instance;
	}

	public void setOnNativeCrashListener(OnNativeCrashListener listener) {
		this.listener = listener;
	}

	public interface OnNativeCrashListener {
		void onNativeCrash();
	}
}
