/*
 * Installs one shared handler as the process-wide default for uncaught exceptions and forwards
 * each uncaught exception to whichever default handler existed when init ran. getInstance creates
 * the instance on first call; init must run before anything is forwarded, because until then the
 * saved handler is null.
 */
package com.galmeto.meshow;

import android.content.Context;

import java.util.Properties;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;

	private Thread.UncaughtExceptionHandler defaultHandler;

	private Context context;

	private Properties prefs = new Properties();

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// The old default is saved before this one replaces it; if init runs twice, the saved
		// handler is this object itself, and the check in uncaughtException keeps it from calling
		// itself forever.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// uncaught exceptions are passed on to the saved default handler
		if (defaultHandler != null && defaultHandler != this) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
