/*
 * Checks for a plugin update off the main thread using a fixed version, then posts either an
 * update dialog with the result or a failure toast to the activity's UI thread.
 */
package com.galmeto.meshow.fillmoney;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.MeshowUtil;

final class PluginCheckThread extends Thread
{
    public final void run()
    {
        // Any non-null result is handed to the dialog unchanged; null is the only case treated as
        // a failed check.
        final String s = updateChecker.checkUpdate("1.0.0");
        // The dialog and the toast go to the screen's thread, so this thread ends here.
        if (s != null)
        {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    updateChecker.showUpdateDialog(activity, s, false);
                }
            });
        } else
        {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    MeshowUtil.showToast(activity, R.string.alipay_plugin_check_failed);
                }
            });
        }
    }

    private UpdateChecker updateChecker;
    private AlipayActivity activity;

    /**
     * run uses both references without null checks, so neither may be null.
     */
    PluginCheckThread(AlipayActivity alipayactivity, UpdateChecker updatechecker)
    {
        activity = alipayactivity;
        updateChecker = updatechecker;
    }
}
