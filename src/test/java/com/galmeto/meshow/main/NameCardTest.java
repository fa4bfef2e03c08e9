/*
 * Tests NameCard and the screens it opens, FansOrFollows and UserCars, against the shared
 * StandInServer. Each test rebuilds the session with CardJobs.session, which also clears earlier
 * MessageCenter listeners, and logs in only where it needs a user. open() waits until the card's
 * userInfo matches the requested id. The props grid is read through its adapter: each cell's tag
 * is an ItemKey whose fields pick out the prop and mark the one in use.
 */
package com.galmeto.meshow.main;

import static com.galmeto.meshow.main.WebJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.ItemKey;
import com.galmeto.meshow.account2.RoomNode;

import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** A user's card: profile, follow, report, the fans and follows lists, props and cars. */
@RunWith(RobolectricTestRunner.class)
public class NameCardTest {

    /**
     * Kept so the report test can count the reports the server has stored about a user.
     */
    private StandInServer server;

    @Before
    public void session() throws Exception {
        server = CardJobs.session();
    }

    /**
     * Compares the loaded user's id with the requested one, so the wait ends only once this user's
     * profile has arrived.
     */
    static NameCard open(long userId) throws Exception {
        NameCard card = Robolectric.buildActivity(NameCard.class,
                new Intent().putExtra("userid", userId)).setup().get();
        waitUntil(() -> card.userInfo != null && card.userInfo.getUserId() == userId);
        return card;
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void aUsersCardShowsProfilePhotosAndProps() throws Exception {
        NameCard card = open(10001);
        assertEquals("Lily", text(card.getWindow().getDecorView(), R.id.name));
        assertEquals(View.VISIBLE, card.findViewById(R.id.namecard_toolbar).getVisibility());
        // The scroller's first child holds one view per photo, and Lily has two.
        ViewGroup strip = (ViewGroup) card.photoScroller.getChildAt(0);
        assertEquals(2, strip.getChildCount());
        GridView props = (GridView) card.findViewById(R.id.props_grid);
        waitUntil(() -> props.getAdapter().getCount() == 2);   // her car and her lucky id
        // earnTotal 48000 at actor level 6 (max 49000), consumeTotal 5000 at rich level 2 (max 9000)
        assertEquals(card.getString(R.string.kk_name_card_actor_next, 1000L), text(card.getWindow().getDecorView(), R.id.actor_text));
        assertEquals(card.getString(R.string.kk_name_card_actor_next, 4000L), text(card.getWindow().getDecorView(), R.id.rich_text));
        for (int id : new int[] {R.id.actor_image_start, R.id.rich_image_start}) {   // the levels' icons
            ImageView icon = (ImageView) card.findViewById(id);
            assertTrue(icon.isShown() && icon.getDrawable() != null);
        }
    }

    @Test
    public void aCardOpenedWithoutAUserTakesATouchAndBack() {
        // No userid extra is given. The card must still accept a touch, and onKeyDown must return
        // true for back.
        NameCard card = Robolectric.buildActivity(NameCard.class, new Intent()).setup().get();
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(card.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void aFollowShowsInTheFansListAndIsUndone() throws Exception {
        CardJobs.login("ann", "ann-pass");
        NameCard card = open(10002);
        // The toolbar button toggles: this first click follows 10002, and the click further down
        // unfollows.
        card.findViewById(R.id.namecard_toolbar_attention).performClick();
        waitUntil(() -> SessionManager.getInstance().isFollowing(10002)
                && card.getString(R.string.kk_cancel_attention).equals(text(card.toolbarView, R.id.namecard_attention)));

        card.findViewById(R.id.fans_count).performClick();
        Intent next = shadowOf(card).getNextStartedActivity();
        // The tag 10003004 selects the fans list on the FansOrFollows screen that this intent
        // opens.
        assertEquals(10003004, next.getIntExtra("functionTag", 0));
        FansOrFollows fans = Robolectric.buildActivity(FansOrFollows.class, next).setup().get();
        ListView list = fans.getListView();
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
        // contains is used because other users may already follow 10002.
        assertTrue(names(list.getAdapter()).contains("Ann"));

        // Undoing the follow at the end leaves user 10002's followers on the server as they were.
        card.findViewById(R.id.namecard_toolbar_attention).performClick();
        waitUntil(() -> !SessionManager.getInstance().isFollowing(10002));
    }

    /**
     * Casts each item to RoomNode and appends its room name with a trailing comma, so two follows
     * read "Lily,Mark,".
     */
    private static String names(ListAdapter adapter) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            s.append(((RoomNode) adapter.getItem(i)).getRoomName()).append(',');
        }
        return s.toString();
    }

    @Test
    public void aUsersFollowsAreListed() throws Exception {
        NameCard card = open(20001);
        card.findViewById(R.id.follows_count).performClick();
        FansOrFollows follows = Robolectric.buildActivity(FansOrFollows.class,
                shadowOf(card).getNextStartedActivity()).setup().get();
        waitUntil(() -> follows.getListView().getVisibility() == View.VISIBLE);
        assertEquals("Lily,Mark,", names(follows.getListView().getAdapter()));
    }

    @Test
    public void aReportFromTheMenuReachesTheServer() throws Exception {
        CardJobs.login("tom", "tom-pass");
        // The server is shared across tests and keeps its reports, so the check is for one more
        // report than before, not for an absolute count.
        int before = server.reportsAbout(10003);
        NameCard card = open(10003);
        card.findViewById(R.id.namecard_toolbar_more).performClick();
        // The more button opens a PopupWindow, which is taken from the application shadow as the
        // latest one shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.namecard_toolbar_report).performClick();
        waitUntil(() -> server.reportsAbout(10003) == before + 1
                && card.getString(R.string.kk_report_str).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The icon of the first prop that matches; its tag is the prop, a click chooses it. */
    private static View prop(GridView grid, Predicate<ItemKey> which) {
        // Builds each cell anew and tests its ItemKey tag. The first match is returned, and the
        // loop ends in an AssertionError if nothing matches.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View icon = grid.getAdapter().getView(i, null, grid).findViewById(R.id.pro_content);
            if (which.test((ItemKey) icon.getTag())) {
                return icon;
            }
        }
        throw new AssertionError("no such prop");
    }

    private static boolean inUse(GridView grid, Predicate<ItemKey> which) {
        // Because prop builds a fresh cell, this reads the adapter's current data each time it is
        // polled.
        return ((ItemKey) prop(grid, which).getTag()).height == 1;
    }

    @Test
    public void myDefaultCarAndLuckyIdAreChosenAndMyCarsListed() throws Exception {
        CardJobs.login("tom", "tom-pass");
        NameCard card = open(20001);
        GridView grid = (GridView) card.findViewById(R.id.props_grid);
        waitUntil(() -> grid.getAdapter().getCount() == 4);   // two cars, two lucky ids
        // height 1 marks the one in use: Tom drives car 1 and shows lucky id 88888
        prop(grid, k -> k.level == 2).performClick();
        waitUntil(() -> inUse(grid, k -> k.level == 2) && !inUse(grid, k -> k.level == 1));
        prop(grid, k -> k.kind == 8).performClick();
        // The shown id is the chosen lucky id's kind with a leading space.
        waitUntil(() -> " 8".equals(text(card.getWindow().getDecorView(), R.id.id)));

        // This view opens UserCars, which must list both of Tom's cars.
        card.findViewById(R.id.me_taskview).performClick();
        UserCars cars = Robolectric.buildActivity(UserCars.class, shadowOf(card).getNextStartedActivity()).setup().get();
        waitUntil(() -> cars.getListView().getVisibility() == View.VISIBLE);
        assertEquals(2, cars.getListView().getAdapter().getCount());

        // Choosing car 1 and id 88888 again returns Tom's props to the state described above, with
        // car 1 and 88888 in use.
        prop(grid, k -> k.level == 1).performClick();
        waitUntil(() -> inUse(grid, k -> k.level == 1));
        prop(grid, k -> k.kind == 88888).performClick();
        waitUntil(() -> " 88888".equals(text(card.getWindow().getDecorView(), R.id.id)));
    }

    @Test
    public void aLiveHostsCardShowsHerCityLiveStateAndLuckyId() throws Exception {
        // Lily, 10001, is live, so her card must show the live-now text and her lucky id with a
        // leading space.
        View v = open(10001).getWindow().getDecorView();
        assertEquals("\u5317\u4eac", text(v, R.id.city));   // city 1 of kktv/city.dat
        assertEquals(v.getContext().getString(R.string.kk_namecard_live_now), text(v, R.id.room_play_start));
        assertEquals(" 66666", text(v, R.id.id));
    }
}
