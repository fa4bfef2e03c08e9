/*
 * Dialog button listener that starts the plugin download. When clicked, it shows a progress dialog
 * and stores it on the shared UpdateChecker, where InstallHandler later dismisses it. It then
 * queues a DownloadTask on the DownloadManager.
 */
package com.galmeto.meshow.fillmoney;

import android.content.Context;
import android.content.DialogInterface;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.download.DownloadManager;
import com.galmeto.meshow.download.DownloadTask;
import com.galmeto.meshow.util.MeshowUtil;

final class DownloadClickListener implements android.content.DialogInterface.OnClickListener {

    private Context context;

    private String apkPath;
    private UpdateChecker updateChecker;

    DownloadClickListener(UpdateChecker updateChecker, Context context, String apkPath) {
        this.updateChecker = updateChecker;
        this.context = context;
        this.apkPath = apkPath;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        updateChecker.progressDialog = MeshowUtil.showProgressDialog(context, null, context
                .getString(R.string.alipay_plugin_confirm_downloading), false, false);
        String localFile = AppPaths.tempApkPath;
        // The task is built from apkPath and AppPaths.tempApkPath, the same file that
        // checkPluginInstalled tests and InstallHandler opens for install.
        DownloadTask localDownloadTask = new DownloadTask(apkPath, localFile);
        DownloadManager.getInstance().addTask(localDownloadTask);
    }
}
