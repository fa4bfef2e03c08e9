/*
 * Checks for an update off the main thread and, when checkUpdate returns a non-empty URL, shows
 * the update dialog from this same thread.
 */
package com.galmeto.meshow.fillmoney;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.TextUtils;

final class UpdateCheckThread extends Thread
{
    public final void run()
    {
        String s = updateChecker.checkUpdate(packageInfo.versionName);
        if (!TextUtils.isEmpty(s))
        {
            // Looper.prepare gives this worker thread a message queue, which the dialog and its
            // handlers need; Looper.loop then blocks, so the thread keeps running after the dialog
            // is shown.
            Looper.prepare();
            updateChecker.showUpdateDialog(activity, s, true);
            Looper.loop();
        } else
        {
            String s1 = AlipayActivity.TAG;
        }
    }

    private UpdateChecker updateChecker;
    private PackageInfo packageInfo;
    private AlipayActivity activity;

    UpdateCheckThread(AlipayActivity alipayactivity, UpdateChecker updatechecker, PackageInfo packageinfo)
    {
        activity = alipayactivity;
        updateChecker = updatechecker;
        packageInfo = packageinfo;
    }
}
