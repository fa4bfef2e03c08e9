package com.galmeto.meshow.main;

import android.content.Context;
import android.util.DisplayMetrics;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.MessageCenter;

import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

/** What the name card tests share: the stand-in, a fresh session as the app's start makes it, login, waiting. */
public final class CardJobs {

    public static StandInServer session() throws Exception {
        // Reuses the shared server rather than starting a new one, and nothing here stops it,
        // unlike PaySession.
        StandInServer server = StandInServer.shared();
        Context app = RuntimeEnvironment.getApplication();
        if (SessionManager.isInitialized()) {
            SessionManager.release();
        }
        SessionManager.init2(app);
        MeshowUtil.setContext(app);
        MessageCenter.getInstance().clearListeners();   // no screen of an earlier test listens
        DisplayMetrics metric = app.getResources().getDisplayMetrics();
        // The short side is the smaller of width and height and the long side the larger, so
        // orientation does not matter: 480x800 and 800x480 both give 480 and 800.
        AppPaths.density = metric.density;
        AppPaths.screenShortSide = Math.min(metric.widthPixels, metric.heightPixels);
        AppPaths.screenLongSide = Math.max(metric.widthPixels, metric.heightPixels);
        return server;
    }

    /** Logs in as the login screen does, until the login's reply has reached the listeners. */
    public static void login(String account, String password) throws Exception {
        boolean[] answered = {false};
        // The flag stays set once the reply is seen. It is held in an array so the lambda can
        // write to it.
        String key = MessageCenter.getInstance().addListener(m -> answered[0] |= m.messageType == 10001013);
        RequestManager.getInstance().requestPhoneVerify(account, password, -2);
        // Both are waited for: the reply reaching the listeners, and a token stored in the
        // session.
        WebJobs.waitUntil(() -> answered[0] && SessionManager.getInstance().getToken() != null);
        // Removed so that later messages no longer reach this listener.
        MessageCenter.getInstance().removeListener(key);
    }
}
