package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics agent (an outside analytics and ad-configuration service that
 * can't be had here). It reaches no service: the online configuration is whatever was stored in
 * the app's "umeng_online_config" preferences, and a parameter that was never set is "", as the
 * real agent answers before any configuration has arrived.
 */
public class MobclickAgent {

	private static final String PREFS = "umeng_online_config";

	public static void updateOnlineConfig(Context context) {
		// Nothing to fetch: the stored configuration is the whole of it.
	}

	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}
}
