/*
 * Tests MyLoveActivity against the shared StandInServer. The first screen is opened before login
 * and must fill its follow list once Tom logs in. After it is destroyed, a second screen opened
 * while still logged in must list one managed room, and tapping that room starts ChatRoom for room
 * 10001.
 */
package com.galmeto.meshow.main.myfollow;

import static com.galmeto.meshow.main.WebJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.account2.RoomNode;
import com.galmeto.meshow.main.CardJobs;
import com.galmeto.meshow.room.ChatRoom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** My follows and the rooms I manage: loaded once I log in; a tap on a room enters it. */
@RunWith(RobolectricTestRunner.class)
public class MyLoveActivityTest {

    @Before
    public void session() throws Exception {
        CardJobs.session();
    }

    @Test
    public void myFollowsLoadAfterLoginAndAManagedRoomIsEntered() throws Exception {
        // The controller is kept so the first screen can be taken through pause, stop and destroy
        // later.
        ActivityController<MyLoveActivity> screen = Robolectric.buildActivity(MyLoveActivity.class).setup();
        MyLoveActivity love = screen.get();
        // Login comes after setup, so the follow list must load in response to the login, not only
        // when the screen is created.
        CardJobs.login("tom", "tom-pass");
        waitUntil(() -> love.followList.getVisibility() == View.VISIBLE && love.followAdapter.getCount() == 2);
        assertEquals("Lily", ((RoomNode) love.followAdapter.getItem(0)).getRoomName());
        screen.pause().stop().destroy();

        // A new instance, opened while Tom is logged in, must load his managed rooms on its own.
        MyLoveActivity again = Robolectric.buildActivity(MyLoveActivity.class).setup().get();
        waitUntil(() -> again.manageAdapter.getCount() == 1);
        // The click passes row 0's view, position 0 and id 0. The started intent must carry room
        // 10001 as a long extra.
        again.manageList.performItemClick(again.manageList.getChildAt(0), 0, 0);
        Intent room = shadowOf(again).getNextStartedActivity();
        assertEquals(ChatRoom.class.getName(), room.getComponent().getClassName());
        assertEquals(10001L, room.getLongExtra("roomId", 0));
    }
}
