/*
 * Starts AppStatusService with faked running processes and checks the foreground flag it
 * broadcasts. The service finds its state on its own time, so the test polls the application's
 * recorded broadcasts every 100 ms against a deadline. After the first broadcast, the test moves
 * the app's own process to the background and waits for a newer broadcast with the flag false.
 * statusBroadcasts also asserts that every recorded broadcast carries the status action.
 */
package com.galmeto.meshow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStatusServiceTest {

    /**
     * Builds a process entry with just a name and an importance, the two fields these fakes set.
     */
    private static ActivityManager.RunningAppProcessInfo process(String name, int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = name;
        info.importance = importance;
        return info;
    }

    private static List<Intent> statusBroadcasts(Application app) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (Intent intent : sent) {
            assertEquals("com.galmeto.meshow.util.AppStatusBroadscast", intent.getAction());
        }
        return sent;
    }

    @Test
    public void broadcastsTheForegroundStateItFinds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Another app is listed in the foreground too, so the flag must depend on this package's
        // own entry.
        shadowOf(am).setProcesses(Arrays.asList(process("other.app",
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
                process(app.getPackageName(), ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)));

        // flags 0, startId 1.
        Robolectric.buildService(AppStatusService.class).create().startCommand(0, 1);
        // Up to 8 seconds for the first broadcast; the second wait gets until 4 seconds after this
        // deadline.
        long end = System.currentTimeMillis() + 8000;
        while (statusBroadcasts(app).isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(statusBroadcasts(app).get(0).getBooleanExtra("isForeground", false));

        shadowOf(am).setProcesses(Arrays.asList(process(app.getPackageName(),
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND)));
        int seen = statusBroadcasts(app).size();
        while (statusBroadcasts(app).size() == seen && System.currentTimeMillis() < end + 4000) {
            Thread.sleep(100);
        }
        List<Intent> sent = statusBroadcasts(app);
        // The default is true, so a last broadcast without the extra fails the assertion.
        assertEquals(false, sent.get(sent.size() - 1).getBooleanExtra("isForeground", true));
    }
}
