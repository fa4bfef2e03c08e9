/*
 * A Robolectric test of StatService. It records statistics before and after the server approves
 * collection, waits for the approved row to reach StatisticsDBHelper's database, and checks that
 * destroying and re-initialising the service gives it a timer again. runLooperFor lets work posted
 * to the main looper run for a set time.
 */
package com.galmeto.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StatServiceTest {

    /**
     * Runs the main looper's posted work every 50 ms until the time is up, so 1500 ms gives about
     * 30 rounds.
     */
    private static void runLooperFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void aRecordedStatisticLandsInItsDatabaseOnceTheServerApprovesCollection() throws Exception {
        StandInServer.shared();
        Context context = RuntimeEnvironment.getApplication();
        StatService service = StatService.getInstance();
        StatIdle idle = new StatIdle() {
            @Override
            public boolean isIdle() {
                return false;
            }
        };
        service.init(idle, 42, context, "device-1", 1, "session-1", "home");
        // The check at 160 expects exactly one row, so this statistic, recorded before the
        // server's approval, must not be stored.
        service.insertStat("before-approval", "dropped");
        runLooperFor(1500);

        service.insertStat("page-a", "click-b");
        StatisticsDBHelper db = StatisticsDBHelper.getInstance(context);
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 seconds, because the database is written asynchronously.
        while (db.getSqlCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }

        assertEquals(1, db.getSqlCount());
        String rows = db.queryStatisticsAll();
        // Fields are joined by "|": user id, device, session, the 1 given to init, page, an empty
        // field, then the click.
        assertTrue(rows, rows.startsWith("42|device-1|session-1|1|page-a||click-b||"));

        service.onDestory("home", "exit");   // the launcher closes; a screen opened later starts it again
        service.init(idle, 42, context, "device-1", 1, "session-2", "home");
        runLooperFor(1500);
        assertNotNull(service.timer);
    }
}
