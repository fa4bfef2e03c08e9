package com.galmeto.meshow.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

/** What the web, rank and foreshow tests share: the stand-in, a fresh session, login, waiting. */
public final class WebJobs {

    /**
     * Returns the server all these tests share. The callers use it only to have it running before
     * the session is made.
     */
    public static StandInServer server() throws Exception {
        return StandInServer.shared();
    }

    /** A fresh session of a visitor; uni3gNetMob is the phone number flowers are paid from (or null). */
    public static void session(String uni3gNetMob) {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, before the session is made again. Passing null removes
        // the key.
        app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString("uni3GNetMob", uni3gNetMob).commit();
        if (SessionManager.isInitialized()) {
            // The old session is released first, so each test starts from a new visitor session.
            SessionManager.release();
        }
        SessionManager.init2(app);
        MeshowUtil.setContext(app);
        MessageCenter.getInstance(); // made on the main thread, as the app's start does
    }

    public static void login(String account, String password) throws Exception {
        RequestManager.getInstance().requestPhoneVerify(account, password, -2);
        // A token present in the session is what marks the login as done.
        waitUntil(() -> SessionManager.getInstance().getToken() != null);
    }

    /** The replies of one type that reach the app's listeners from now on. */
    public static List<AppMessage> replies(int type) {
        // A copy-on-write list lets the test read the replies while the listener adds to them. The
        // listener is never removed.
        List<AppMessage> got = new CopyOnWriteArrayList<AppMessage>();
        MessageCenter.getInstance().addListener(new MessageListener() {
            @Override
            public void onMessage(AppMessage msg) {
                if (msg.messageType == type) {
                    got.add(msg);
                }
            }
        });
        return got;
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // At most 600 rounds of 20 ms sleep, so roughly 12 s plus idle time. Each round first runs
        // what other threads posted to the main looper. An exception thrown by the condition ends
        // the wait at once.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
