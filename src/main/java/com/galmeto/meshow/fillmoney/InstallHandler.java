/*
 * On message 1, launches the system installer for the downloaded plugin package. It first removes
 * the UpdateChecker's MessageCenter listener and closes its progress dialog, then makes the temp
 * APK readable and starts a VIEW intent for it. Every message, including 1, is then passed to the
 * base handler, and any exception is printed rather than thrown.
 */
package com.galmeto.meshow.fillmoney;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.MessageCenter;

final class InstallHandler extends Handler {

    private UpdateChecker updateChecker;

    InstallHandler(UpdateChecker updateChecker) {
        this.updateChecker = updateChecker;
    }

    @Override
    public final void handleMessage(Message localMessage) {
        try {
            switch (localMessage.what) {
                case 1:
                    // Setting callbackId to null after removal makes a repeated message skip the
                    // removal.
                    if (updateChecker.callbackId != null) {
                        MessageCenter.getInstance().removeListener(updateChecker.callbackId);
                        updateChecker.callbackId = null;
                    }
                    try {
                        if (updateChecker.progressDialog != null) {
                            updateChecker.progressDialog.dismiss();
                            updateChecker.progressDialog = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Mode 644 gives other users read access to the file, which the installer
                    // needs because it opens the file in a separate process.
                    MeshowUtil.chmod("644", AppPaths.tempApkPath);
                    Intent localIntent = new Intent("android.intent.action.VIEW");
                    // 268435456 is FLAG_ACTIVITY_NEW_TASK, which is required when the context
                    // starting the activity is not itself an Activity.
                    localIntent.addFlags(268435456);
                    localIntent.setDataAndType(Uri.parse("file://" + AppPaths.tempApkPath),
                            "application/vnd.android.package-archive");
                    updateChecker.context.startActivity(localIntent);
                    break;
            }
            super.handleMessage(localMessage);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}
