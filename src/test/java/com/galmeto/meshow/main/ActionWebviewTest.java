/*
 * Tests ActionWebview in Robolectric against the shared StandInServer. Each test rebuilds the
 * session in its @Before and opens the activity on a fixed page address. It then calls the
 * WebView's client or its registered JavaScript interfaces directly and checks the results: the
 * last loaded URL, the next started activity, broadcast intents and messages reaching
 * MessageCenter listeners. Answers that come back asynchronously are polled with
 * WebJobs.waitUntil, which idles the main looper before each check and gives up with an
 * AssertionError after 600 tries spaced 20 ms apart.
 */
package com.galmeto.meshow.main;

import static com.galmeto.meshow.main.WebJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.fillmoney.AlipayActivity;
import com.galmeto.meshow.fillmoney.PaymentMethods;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MessageCenter;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import stubs.server.StandInServer;

/** The page runs no JavaScript here: its calls into the app are made as the page would make them. */
@RunWith(RobolectricTestRunner.class)
public class ActionWebviewTest {

    /**
     * The first test expects this path to be loaded from server.url() and not from this host. The
     * path must be one the server serves, and its body must hold a Pay/Index link.
     */
    private static final String PAGE = "http://www.live-service.example/m/help/rich_level.html";

    /**
     * Kept so that tests can read the server's address and queue its next answer, as
     * payNextFlowerOrder does.
     */
    private StandInServer server;

    /**
     * The phone number is stored as uni3GNetMob before the session is rebuilt, so the flower test
     * has a number to pay from.
     */
    @Before
    public void session() throws Exception {
        server = WebJobs.server();
        WebJobs.session("13800000001");
    }

    /**
     * The activity reads its address and title from extras under exactly these keys. The test that
     * builds the activity with no intent shows the case where no address is given. setup() runs
     * create, start and resume before the activity is returned.
     */
    private static ActionWebview open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionWebview.class)
                .putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.url", PAGE)
                .putExtra("com.galmeto.meshow.main.liveroom.ActionWebview.title", "Help");
        return Robolectric.buildActivity(ActionWebview.class, intent).setup().get();
    }

    /**
     * The shadow exposes the last URL the WebView loaded, its WebViewClient and the JavaScript
     * interfaces registered by name.
     */
    private static ShadowWebView page(ActionWebview web) {
        return shadowOf((WebView) web.findViewById(R.id.webview));
    }

    @Test
    public void thePageLoadsFromTheStandInAndItsPayLinkOpensPayments() throws Exception {
        ActionWebview web = open();
        assertEquals(server.url() + "/m/help/rich_level.html", page(web).getLastLoadedUrl());
        // The loaded URL is opened for real through java.net.URL, so the page must be reachable
        // over HTTP and decode as UTF-8.
        try (InputStream in = new URL(page(web).getLastLoadedUrl()).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("Pay/Index"));
        }

        // onPageStarted is called by hand with the pay address built by AppPaths.server. The
        // assertion then requires that the next activity started is PaymentMethods.
        page(web).getWebViewClient().onPageStarted((WebView) web.findViewById(R.id.webview),
                AppPaths.server("http://www.livestream.example/Pay/Index"), null);
        assertEquals(PaymentMethods.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePageGetsTheUserAndSendsFlowers() throws Exception {
        // Logging in before the page opens makes getUserInfo report Tom's id, 20001.
        WebJobs.login("tom", "tom-pass");
        ActionWebview web = open();
        ActionWebview.JavaScriptInterface app = (ActionWebview.JavaScriptInterface) page(web).getJavascriptInterface("Application");
        assertEquals("20001", new JSONObject(app.getUserInfo()).getString("userId"));

        // The app answers the page by loading a javascript: URL, so the last loaded URL is polled
        // for the result code. Before payNextFlowerOrder the first order answers -1; after it the
        // second answers 0.
        app.sendFlowers();
        waitUntil(() -> page(web).getLastLoadedUrl().startsWith("javascript:window.unicomUtil.sendFlowersResult(-1,"));
        server.payNextFlowerOrder();
        app.sendFlowers();
        waitUntil(() -> page(web).getLastLoadedUrl().startsWith("javascript:window.unicomUtil.sendFlowersResult(0,"));
    }

    @Test
    public void theGameInterfacePassesMessagesBetweenPageAndRoom() throws Exception {
        // Both listeners are added before the page opens, since replies only collects messages
        // that arrive from then on.
        List<AppMessage> registered = WebJobs.replies(2012), sent = WebJobs.replies(2014);
        ActionWebview web = open();
        ActionWebview.GameInterface game = (ActionWebview.GameInterface) page(web).getJavascriptInterface("gameAPIJava");
        // The game id travels in lParamInt and the message text in hParamStr of the messages the
        // room side receives.
        game.registerGame(7);
        game.sendMessage("move");
        waitUntil(() -> registered.size() == 1 && sent.size() == 1);
        assertEquals(7, registered.get(0).lParamInt);
        assertEquals("move", sent.get(0).hParamStr);

        // A type-2013 message dispatched through MessageCenter must reach the page as a
        // gameAPIJS.onMessage call.
        MessageCenter.getInstance().dispatch(new AppMessage(2013, 0, 0, "moved", null, null));
        waitUntil(() -> "javascript:gameAPIJS.onMessage('moved')".equals(page(web).getLastLoadedUrl()));
        MessageCenter.getInstance().dispatch(new AppMessage(2013, 0, 0, "it's 100%", null, null));
        waitUntil(() -> "javascript:gameAPIJS.onMessage('it\\'s 100\\u0025')".equals(page(web).getLastLoadedUrl()));
    }

    @Test
    public void aPageOpenedWithoutAnAddressClosesOnBack() {
        // Built with no intent, so the activity has no address. The back press must still finish
        // it.
        ActionWebview web = Robolectric.buildActivity(ActionWebview.class).setup().get();
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void aGamePagesPaymentOpensPaymentsWithItsAmountAndTheResultNamesItsOrder() throws Exception {
        WebJobs.login("ann", "ann-pass");
        // With this set, starting an activity that the manifest does not declare throws instead of
        // being quietly recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ActionWebview web = open();
        ActionWebview.JavaScriptInterface app = (ActionWebview.JavaScriptInterface) page(web).getJavascriptInterface("Application");
        // The key and value arrays are paired by index, so kk_appid is 7, kk_orderId is 123 and
        // game_amount is 20. The intent started from them is then handed to PaymentMethods.
        app.startCustomActivity(PaymentMethods.class.getName(), new String[] { "kk_appid", "kk_orderId", "game_amount" },
                new String[] { "7", "123", "20" });
        PaymentMethods methods = Robolectric.buildActivity(PaymentMethods.class, shadowOf(web).getNextStartedActivity()).setup().get();
        for (int id : new int[] { R.id.shenzhoufu_btn, R.id.alipay_btn, R.id.payeco_btn }) {
            assertEquals(View.VISIBLE, methods.findViewById(id).getVisibility());   // 20 is allowed by every method
        }
        methods.findViewById(R.id.alipay_btn).performClick();
        AlipayActivity alipay = Robolectric.buildActivity(AlipayActivity.class, shadowOf(methods).getNextStartedActivity()).setup().get();
        // Set before the click, so the pay that the click starts receives this answer code.
        PayTask.answerNextPay = "9000";
        alipay.findViewById(R.id.right_bt_text).performClick();   // the page's amount, no amount of one's own
        waitUntil(alipay::isFinishing);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked. It must carry the page's kk_appid, 7, and its order
        // id, 123, under the extra "params".
        assertEquals("game.external.code.pay.result", sent.get(sent.size() - 1).getAction());
        assertEquals("7", sent.get(sent.size() - 1).getStringExtra("kk_appid"));
        assertEquals("123", sent.get(sent.size() - 1).getStringExtra("params"));
    }
}
