/*
 * Opens the user card screen for a given user ID from RoomRankList, disabling that screen's
 * next-ad view first through enableShowRoomListNextAdView(false).
 */
package com.galmeto.meshow.main.rank;

import android.content.Intent;

import com.galmeto.meshow.main.NameCard;

public class RoomRankUserOpener {
    final RoomRankList activity;

    RoomRankUserOpener(RoomRankList activity) {
        this.activity = activity;
    }

    public void openUserCard(long userId) {
        activity.enableShowRoomListNextAdView(false);
        Intent intent = new Intent(activity, NameCard.class);
        intent.putExtra("userid", userId);
        activity.startActivity(intent);
    }

}
