/*
 * Dialog button handler that opens a downloaded APK file in the system package installer.
 */
package com.galmeto.meshow.fillmoney;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.galmeto.meshow.util.MeshowUtil;

final class ApkInstallListener implements DialogInterface.OnClickListener
{
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        MeshowUtil.chmod("644", apkPath);
        Intent intent = new Intent("android.intent.action.VIEW");
        // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK, needed when the context starting the
        // activity may not be an Activity.
        intent.addFlags(0x10000000);
        intent.setDataAndType(Uri.parse((new StringBuilder()).append("file://").append(apkPath).toString()), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    private String apkPath;
    private Context context;

    ApkInstallListener(UpdateChecker updatechecker, String s, Context context1)
    {
        apkPath = s;
        context = context1;
    }
}
