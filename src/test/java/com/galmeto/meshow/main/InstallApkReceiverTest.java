/*
 * Checks that the manifest routes DOWNLOAD_COMPLETE to InstallApkReceiver and that handling that
 * broadcast starts an ACTION_VIEW intent. The intent must carry the APK MIME type and data whose
 * path is InstallApkReceiver.APK_FILE_NAME.
 */
package com.galmeto.meshow.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallApkReceiverTest {

    @Test
    public void aFinishedDownloadOpensTheInstallerOnTheApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent done = new Intent("android.intent.action.DOWNLOAD_COMPLETE");
        // the manifest's receiver for the broadcast, handed it as the system would
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(done, 0);
        // The receiver is then instantiated by reflection from the resolved class name and handed
        // the broadcast directly.
        assertEquals(InstallApkReceiver.class.getName(), receivers.get(0).activityInfo.name);
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, done);

        Intent install = null;
        // Polls up to 250 times at 20 ms, about 5 seconds. If no activity starts, install stays
        // null and the next assertion fails with a NullPointerException.
        for (int i = 0; i < 250 && install == null; i++) {
            Thread.sleep(20); // the receiver's own thread opens the installer
            install = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(InstallApkReceiver.APK_FILE_NAME, install.getData().getPath());
    }
}
