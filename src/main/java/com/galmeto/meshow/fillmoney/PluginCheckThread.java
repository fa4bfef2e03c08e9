package com.galmeto.meshow.fillmoney;

import android.os.Looper;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.MeshowUtil;

final class PluginCheckThread extends Thread
{
    /**
     * This runs off the main thread, so a Looper is prepared before any dialog or toast. loop()
     * blocks and keeps this thread alive. A null URL shows the failure toast.
     */
    public final void run()
    {
        String s = updateChecker.checkUpdate("1.0.0");
        if (s != null)
        {
            Looper.prepare();
            updateChecker.showUpdateDialog(activity, s, false);
            Looper.loop();
        } else
        {
            Looper.prepare();
            MeshowUtil.showToast(activity, R.string.alipay_plugin_check_failed);
            Looper.loop();
        }
    }

    private UpdateChecker updateChecker;
    private AlipayActivity activity;

    PluginCheckThread(AlipayActivity alipayactivity, UpdateChecker updatechecker)
    {
        activity = alipayactivity;
        updateChecker = updatechecker;
    }
}
