/*
 * Exercises RequestManager end to end: each test fires a request, then await() idles the main
 * looper so that MessageCenter hands the reply to the listener registered in setUp, which collects
 * it in received. setUp starts a new StandInServer, points the meshow.server property at it and
 * rebuilds SessionManager before any request is made. tearDown removes the listener, puts the
 * property back and stops the server.
 */
package com.galmeto.meshow.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.RoomNode;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

/** A screen's request goes through RequestManager's worker to the stand-in server and back. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    private StandInServer server;
    /**
     * Captured when the test object is built, so tearDown can restore whatever value the property
     * had before this test.
     */
    private final String setting = System.getProperty("meshow.server");
    private String listenerKey;
    private final List<AppMessage> received = new ArrayList<AppMessage>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        System.setProperty("meshow.server", server.url());
        // Releasing first lets init2 start from an empty session even when an earlier test left
        // one behind.
        if (SessionManager.isInitialized()) {
            SessionManager.release();
        }
        SessionManager.init2(RuntimeEnvironment.getApplication());
        listenerKey = MessageCenter.getInstance().addListener(new MessageListener() {
            @Override
            public void onMessage(AppMessage message) {
                received.add(message);
            }
        });
    }

    @After
    public void tearDown() {
        MessageCenter.getInstance().removeListener(listenerKey);
        System.setProperty("meshow.server", setting);
        server.stop();
    }

    /** Lets the main looper deliver until a message of the type arrives (10 s at most). */
    private AppMessage await(int type) throws InterruptedException {
        // 200 rounds of a 50 ms sleep give the 10 s limit. Each round first idles the main looper
        // so that replies posted to it reach the listener.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (AppMessage m : received) {
                if (m.messageType == type) {
                    // Removing the match lets a later await for the same type find the next reply,
                    // as the login test needs. Returning at once leaves the loop before it walks
                    // the changed list again.
                    received.remove(m);
                    return m;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no message " + type);
    }

    @Test
    public void loginComesBackAndTheSessionHoldsTokenAndProfile() throws Exception {
        // A success carries resultCode 0 and echoes the account in hParamStr. The session then
        // holds a non-empty token, user id 10001 and the nickname.
        assertNotNull(RequestManager.getInstance().requestPhoneVerify("lily", "lily-pass", -2));
        AppMessage ok = await(10001013);
        assertEquals(0, ok.resultCode);
        assertEquals("lily", ok.hParamStr);
        SessionManager session = SessionManager.getInstance();
        assertFalse(session.getToken() == null || session.getToken().isEmpty());
        assertEquals(10001L, session.getUserId());
        assertEquals("Lily", session.getNickName());

        // A wrong password replies on the same message type, told apart by its resultCode 1030102.
        RequestManager.getInstance().requestPhoneVerify("lily", "not-her-pass", -2);
        assertEquals(1030102, await(10001013).resultCode);
    }

    @Test
    public void hallRoomListComesBackAsRoomNodes() throws Exception {
        RequestManager.getInstance().requestHallRoomList(1, 0, 20);
        AppMessage list = await(10002032);
        assertEquals(0, list.resultCode);
        // hParamStr echoes the first argument, the part number, as a string.
        assertEquals("1", list.hParamStr);
        List rooms = (List) list.data;
        // part 1 holds Lily's room (live) and Nina's, live rooms first
        assertEquals(2, rooms.size());
        assertEquals(10001L, ((RoomNode) rooms.get(0)).getRoomId());
        assertEquals(10003L, ((RoomNode) rooms.get(1)).getUserId());
    }

    @Test
    public void unreachableServerGivesTheNetworkErrorCode() throws Exception {
        // Port 0 lets the system pick a free port. Closing the socket at once leaves that port
        // with nothing listening, so the connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("meshow.server", "http://127.0.0.1:" + closed.getLocalPort());
        // Part 2 is asked for here. The failure still arrives on the list's own message type, with
        // code 90 and no data.
        RequestManager.getInstance().requestHallRoomList(2, 0, 20);
        AppMessage failed = await(10002032);
        assertEquals(90, failed.resultCode);
        assertEquals(null, failed.data);
    }
}
