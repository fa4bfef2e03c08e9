/*
 * Stand-in for VLC's platform checks (org.videolan.libvlc.LibVlcUtil).
 */
package org.videolan.libvlc;

import android.os.Build;

public class LibVlcUtil {

	public static boolean isGingerbreadOrLater() {
		return Build.VERSION.SDK_INT >= 9;
	}

	public static boolean isICSOrLater() {
		return Build.VERSION.SDK_INT >= 14;
	}
}
