/*
 * Checks that MessageCenter posts each dispatched message to the main looper instead of calling
 * listeners at once, and that a removed listener is skipped. Listeners are filtered by keeping(),
 * which stores only messages of one type. Nothing arrives until the test idles Robolectric's main
 * looper.
 */
package com.galmeto.meshow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /** A listener that keeps the messages of one type, as the screens' listeners do. */
    private static MessageListener keeping(final int type, final List<AppMessage> into) {
        return new MessageListener() {
            @Override
            public void onMessage(AppMessage message) {
                if (message.messageType == type) {
                    into.add(message);
                }
            }
        };
    }

    @Test
    public void dispatchedMessageReachesItsTypesListenerOnTheMainLooper() {
        List<AppMessage> login = new ArrayList<AppMessage>();
        List<AppMessage> other = new ArrayList<AppMessage>();
        MessageCenter center = MessageCenter.getInstance();
        center.addListener(keeping(10001013, login));
        center.addListener(keeping(10002032, other));

        // The fourth constructor argument is read back below as hParamStr.
        center.dispatch(new AppMessage(10001013, 0, 1, "acc", null, null));
        assertTrue("delivered later, on the looper", login.isEmpty());
        // Idling the main looper runs the delivery that dispatch posted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, login.size());
        assertEquals("acc", login.get(0).hParamStr);
        assertTrue(other.isEmpty());
    }

    @Test
    public void removedListenerGetsNothing() {
        List<AppMessage> got = new ArrayList<AppMessage>();
        MessageCenter center = MessageCenter.getInstance();
        // addListener returns the key that removeListener takes.
        String key = center.addListener(keeping(7, got));
        center.removeListener(key);
        center.dispatch(new AppMessage(7, 0, 0, null, null, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got.isEmpty());
    }
}
