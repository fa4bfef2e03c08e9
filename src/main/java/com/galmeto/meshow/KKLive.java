/*
 * Starts and stops the app's shared services. init runs initParameters and then loads the native
 * library "vlcjni". initParameters sets up the session, copies the share pictures, creates the
 * download, upload and message singletons, stores screen sizes in AppPaths, starts emoticon
 * loading on its own thread and finally starts statistics. unInit clears the listeners, queues and
 * tasks of those singletons, releases the session and ends statistics. The state they share lives
 * in AppPaths static fields and the singletons.
 */
package com.galmeto.meshow;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.galmeto.meshow.idle.IdleStatChecker;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.download.DownloadManager;
import com.galmeto.meshow.download.UploadManager;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.StatReporter;
import com.galmeto.statistics.StatService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class KKLive {
	private static final String TAG = KKLive.class.getSimpleName();
	

	public static void init(Context context) {
		initParameters(context);
		
		System.loadLibrary("vlcjni");
	}


	private static void initParameters(Context context) {
		// The session goes first because the statistics call at the end reads the user id and
		// statistics uuid from SessionManager.getInstance().
		SessionManager.init2(context);
		MeshowUtil.copyAssetIfAbsent(AppPaths.pictureDir, "new_share_pic.jpg", context);
		MeshowUtil.copyAssetIfAbsent(AppPaths.pictureDir, "new_share_muspeak_pic.jpg", context);


		// Called only for their side effect: the singletons are built now rather than on first
		// use.
		DownloadManager.getInstance();
		UploadManager.getInstance();
		MessageCenter.getInstance();

		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		AppPaths.density = metric.density;

		// The sides are stored independent of orientation, so a 1920x1080 landscape screen and a
		// 1080x1920 portrait screen both give short side 1080 and long side 1920.
		if (metric.widthPixels > metric.heightPixels) {
			AppPaths.screenShortSide = metric.heightPixels;
			AppPaths.screenLongSide = metric.widthPixels;
		} else {
			AppPaths.screenShortSide = metric.widthPixels;
			AppPaths.screenLongSide = metric.heightPixels;
		}
		
		// The status bar height is measured once and only from an Activity; with an Application
		// context, as MeshowApp passes, it stays 0.
		if(AppPaths.statusBarHeight == 0 && context != null && context instanceof Activity){
			AppPaths.statusBarHeight = MeshowUtil.getStatusBarHeight((Activity)context);
		}
		(new Thread(new InitRoomTask(context))).start();
		
		StatService.getInstance().init(new IdleStatChecker(), SessionManager.getInstance().getUserId(), context,
				SessionManager.getInstance().getStatisticsUuid(), MeshowUtil.getOnlineFlag(),
				MeshowUtil.currentTimeString(), StatReporter.statCode3);
	}

	public static void unInit() {

		MessageCenter.getInstance().clearListeners();
		SessionManager.release();
		RequestManager.getInstance().clearQueues();
		DownloadManager.getInstance().clearTasks();
		UploadManager.getInstance().clearTasks();
		MeshowUtil.setContext(null);
		MeshowUtil.prepare(null);
		StatService.getInstance().onDestory(StatReporter.statCode0, StatReporter.statCode32);
	}

	private static void loadSo(Context context) {
		System.loadLibrary("vlcjni");

	}

	/**
	 * Copies s2/lib/s to s2/platform/d and returns false on a missing source, a security denial or
	 * an I/O error; an I/O error also shows the no-device-space toast.
	 */
	private static boolean CopyAssetDataFile(String s, String d, String s2, Context context) {
		boolean result = true;
		try {
			String stemp = s2 + "/lib/" + s;
			String dtemp = s2 + "/platform/" + d;

			File file = new File(dtemp);
			// The target is deleted and created fresh so that the append-mode stream opened below
			// writes from an empty file instead of adding to old content.
			if (file.exists()) {
				file.delete();
			}
			file.getParentFile().mkdirs();
			file.createNewFile();
			InputStream is = new FileInputStream(stemp);
			FileOutputStream fos = new FileOutputStream(dtemp, true);
			byte[] b = new byte[is.available()];
			if (b.length > 0) {
				is.read(b);
				fos.write(b);
				fos.flush();
			}
			is.close();
			fos.close();
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
			result = false;
		} catch (SecurityException se) {
			se.printStackTrace();
			result = false;
		} catch (IOException fe) {
			fe.printStackTrace();
			MeshowUtil.showToast(context, R.string.kk_no_device_space);
			result = false;
		}
		return result;
	}
}
