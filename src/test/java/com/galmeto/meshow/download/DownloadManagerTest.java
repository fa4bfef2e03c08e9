/*
 * Checks that DownloadManager fetches a file from the shared test server to the task's path and
 * then dispatches a message about that task. A listener on MessageCenter collects messages of type
 * 202 whose data is this very task object. The test polls, idling the main looper between sleeps
 * so that dispatched messages get delivered. It then compares the written file byte for byte with
 * a fresh fetch of the same URL.
 */
package com.galmeto.meshow.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Test
    public void fileLandsAtTheTasksPathAndItsFinishMessageIsDispatched() throws Exception {
        String url = StandInServer.shared().url() + "/poster/10001.png";
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture/10001.png");
        final DownloadTask task = new DownloadTask(url, target.getPath());
        final List<AppMessage> finished = new ArrayList<AppMessage>();
        MessageCenter.getInstance().addListener(new MessageListener() {
            @Override
            public void onMessage(AppMessage message) {
                if (message.messageType == 202 && message.data == task) {
                    finished.add(message);
                }
            }
        });
        // Reports external storage as mounted before any task is added.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        DownloadManager.getInstance().addTask(new DownloadTask(null, target.getPath()));  // no address: passed over
        // addTask returns the same task object it was given, which the listener relies on to
        // recognise its message.
        assertSame(task, DownloadManager.getInstance().addTask(task));
        // Polls at most 500 times with 10 ms sleeps, about 5 s, stopping at the first collected
        // message.
        for (int i = 0; i < 500 && finished.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Exactly one message for the task, with result code 0.
        assertEquals(1, finished.size());
        assertEquals(0, finished.get(0).resultCode);
        InputStream served = new URL(url).openStream();
        assertArrayEquals(served.readAllBytes(), Files.readAllBytes(target.toPath()));
        served.close();
    }
}
