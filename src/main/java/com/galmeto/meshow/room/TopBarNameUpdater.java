/*
 * Runnable that writes the room's nickname into the top bar's title. setRoomInfo posts one with
 * the info it received, so each call updates the name with its own info.
 */
package com.galmeto.meshow.room;

import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account2.UserInfo;

final class TopBarNameUpdater implements Runnable {
    private RoomTopBarController topBarController;
    private UserInfo roomInfo;

    TopBarNameUpdater(RoomTopBarController topBarController,UserInfo roomInfo){
        this.topBarController = topBarController;
        this.roomInfo = roomInfo;
    }

    public final void run() {
        ((TextView)topBarController.topBar.findViewById(R.id.top_bar_name)).setText(roomInfo.getNickName());
    }
}
