/*
 * Application entry point that initializes only in the main process, whose name equals the package
 * name; any other process skips everything, including super.onCreate. The main process runs
 * KKLive.init, installs the crash handler, and clears the send-phone-info flag when the version
 * code or the channel differs from the stored one. It then copies the notification sound and gives
 * MeshowUtil the application context.
 */
package com.galmeto.meshow;

import android.app.Application;
import android.text.TextUtils;

import com.galmeto.meshow.util.MeshowUtil;

public class MeshowApp extends Application {

	@Override
	public void onCreate() {
		String mProcess = MeshowUtil.getCurrentProcessName(this);
		// only the main process initializes the application
		if (TextUtils.equals(mProcess, getApplicationInfo().packageName)) {
			super.onCreate();
			KKLive.init(this);
			CrashHandler.getInstance().init(getApplicationContext());
			int versionCode = MeshowUtil.getVersionCode(this);
			// A version code that differs from the stored one clears the send-phone-info flag.
			if (SessionManager.getInstance().getVersionCode() != versionCode) {
				SessionManager.getInstance().setSendPhoneInfo(false);
			}
			String channelId = MeshowUtil.readApkSource(this);
			String strOldSource = SessionManager.getInstance().getChannelId();
			// A null stored channel counts as changed, so a first run also clears the flag.
			if (strOldSource == null || !strOldSource.equals(channelId)) {
				SessionManager.getInstance().setSendPhoneInfo(false);
			}
			
			
			MeshowUtil.copyAssetIfAbsent(AppPaths.soundDir, "notification.aac", this);
			MeshowUtil.setContext(this);

		}
	}

	@Override
	public void onTerminate() {

		super.onTerminate();
	}

}
