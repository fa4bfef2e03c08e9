package com.galmeto.meshow.fillmoney;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.galmeto.meshow.R;

import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.MessageCenter;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** The payment tests' fresh stand-in server and signed-in user (Ann, 300 coins). */
final class PaySession {
    static final long USER = 20002;
    static StandInServer server;

    static void signIn() throws IOException {
        // A new server for every test. tearDown stops it, so every @Before must call signIn.
        server = StandInServer.start();
        System.setProperty("meshow.server", server.url());
        Application app = RuntimeEnvironment.getApplication();
        // The session lives on between tests in the same JVM. It is released first so no earlier
        // user or token carries over.
        if (SessionManager.isInitialized()) {
            SessionManager.release();
        }
        SessionManager.init2(app);
        MeshowUtil.setContext(app);
        // Created here rather than from a worker thread, so its handlers belong to the main looper
        // that the waits below idle.
        MessageCenter.getInstance();        // made on the main thread, as the app's start does
        SessionManager session = SessionManager.getInstance();
        session.setNewUserId(USER);
        session.setToken(server.signIn(USER));
        // The local balance starts from the server's, so both sides agree before a test moves
        // money.
        session.setMoney(server.balance(USER));
    }

    static long balance() {
        return SessionManager.getInstance().getCurrentActorId();
    }

    /** The message of the dialog on screen, or null. */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView text = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.text);
        return text == null ? null : text.getText().toString();
    }

    /** Gives threads already started (the stand-ins' answers) time to answer, then delivers. */
    static void settle() throws InterruptedException {
        // A fixed pause rather than a condition. It is meant for checks that nothing changed,
        // where there is nothing to wait for.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the request workers answer and the main looper deliver, until done (or 10 s). */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 25 ms make the 10 s limit. On timeout the loop just ends, and the caller's
        // assertions report the failure.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One more idle, so that work posted by the last answer is delivered even when done was
        // already true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
