/*
 * On any broadcast, posts an ApkInstallTask to a background handler thread so that work runs off
 * the main thread.
 */
package com.galmeto.meshow.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.galmeto.meshow.AppPaths;

public class InstallApkReceiver extends BroadcastReceiver {
    /**
     * Built from AppPaths.fileDir once, when the class loads.
     */
    static final String APK_FILE_NAME = AppPaths.fileDir + "91hiapk_AndroidPhone_1007026b.apk";

    private static Handler downloadHandler;// 用于异步打开浏览器下载

    static {
        HandlerThread thread = new HandlerThread("Open browser download async");
        thread.start();
        downloadHandler = new Handler(thread.getLooper());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing is posted when the context is null.
        if (context != null) {
        	ApkInstallTask apkInstall = new ApkInstallTask(this, context);
        	downloadHandler.post(apkInstall);
        }
    }
}
