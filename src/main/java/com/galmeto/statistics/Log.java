package com.galmeto.statistics;

/**
 * The statistics package's log: writes through android.util.Log only while debug logging is on
 * (the manifest's "Debug_LOG" meta-data, set by StatService.init).
 */
public class Log {

	/**
	 * Off by default, so nothing is written until setDebugLog(true).
	 */
	private static boolean debugLog = false;

	public static void setDebugLog(boolean debug) {
		debugLog = debug;
	}

	/**
	 * Each level writes only while debugLog is on; otherwise the call does nothing.
	 */
	public static void d(String tag, String msg) {
		if (debugLog) {
			android.util.Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (debugLog) {
			android.util.Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (debugLog) {
			android.util.Log.e(tag, msg);
		}
	}
}
