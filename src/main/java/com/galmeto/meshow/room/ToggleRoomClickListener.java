/*
 * Click handler that refreshes room state first. Visitors then see the room popup after any open
 * popup is dismissed. Signed-in users get attentionRoom called and a statistic recorded.
 */
package com.galmeto.meshow.room;

import android.view.View;

import com.galmeto.meshow.util.StatReporter;

final class ToggleRoomClickListener implements View.OnClickListener {
    private ChatRoom room;

    ToggleRoomClickListener(ChatRoom room) {
        this.room = room;
    }

    @Override
    public final void onClick(View v) {
        ChatRoom.updateState(room);
        if (null == "onClick " + room.isVisitor) {
        }
        if (room.isVisitor) {
            ChatRoom.getPopupManager(room).dismiss();
            room.showRoomPopup();
        } else {
            // The statistic is recorded only after attentionRoom returns, and only for
            // non-visitors.
            room.attentionRoom();
            StatReporter.recordStat(StatReporter.statCode3, StatReporter.statCode21);
        }
    }
}
