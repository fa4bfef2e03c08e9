package com.galmeto.meshow.account;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** The account tests' shared part: the stand-in server, a fresh session and account store, waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {
    static StandInServer server;

    @Before
    public void freshSession() throws Exception {
        server = StandInServer.shared();
        // release() is called only after an earlier init, so every test starts from a session
        // freshly made by init2.
        if (SessionManager.isInitialized()) {
            SessionManager.release();
        }
        SessionManager.init2(RuntimeEnvironment.getApplication());
        // the store is a process-wide singleton; each test has its own application and files
        Field store = AccountStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
    }

    /** Runs the main looper until the condition holds (a worker thread answers meanwhile). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms: about 10 s before the test fails.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checked after idle, so replies already posted to the main looper are handled first.
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("no answer from the stand-in server");
    }

    /** The store's saved accounts, read under its lock as its own tasks read it. */
    static java.util.List<?> saved(AccountStore store) {
        // Takes the store's lock, so the list is not read while a store task is changing it.
        synchronized (store.lock) {
            return store.getRecentAccounts();
        }
    }

    static String token(AccountStore store, String account) {
        synchronized (store.lock) {
            return store.getTokenByAccount(account);
        }
    }

    /** The activity the screen starts next, once the server has answered. */
    static Intent next(Activity a) throws InterruptedException {
        // peek leaves the intent in place; get then takes it, so a later next() sees the following
        // one.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Text of the latest DialogBuilder dialog, once it is up. */
    static String dialogText() throws InterruptedException {
        // Also waits for the positive button, so a dialog without buttons, such as a loading
        // dialog, is not taken.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.positive_button) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(R.id.text)).getText().toString();
    }

    static void dialogClick(int buttonId) {
        // Acts on the latest dialog only; call it after dialogText so the right dialog is up.
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }
}
