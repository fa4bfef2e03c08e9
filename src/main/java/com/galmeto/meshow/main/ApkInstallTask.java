/*
 * Opens the system package installer on the APK stored at InstallApkReceiver.APK_FILE_NAME. It
 * runs as a Runnable, so the caller chooses when the install screen appears.
 */
package com.galmeto.meshow.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Opens the package installer on the downloaded APK (InstallApkReceiver.APK_FILE_NAME).
 */
final class ApkInstallTask implements Runnable {
    private InstallApkReceiver receiver;
    private Context context;

    ApkInstallTask(InstallApkReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context may not be an Activity, and starting an activity from such a
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(InstallApkReceiver.APK_FILE_NAME)),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
