/*
 * Click handler for a dialog's positive button. It reads positiveUrl from a parameter map and
 * dismisses the dialog. When the URL is non-empty, it opens RoomActivities with that URL.
 */
package com.galmeto.meshow.room;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;

final class PositiveUrlClickListener implements View.OnClickListener {
    private ChatRoomHandler owner;
    private HashMap params;
    private Dialog dialog;

    PositiveUrlClickListener(ChatRoomHandler owner, HashMap params, Dialog dialog) {
        this.owner = owner;
        this.params = params;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // A missing key yields null, which TextUtils.isEmpty treats like an empty string, so the
        // dialog just closes.
        String url = (String) params.get("positiveUrl");
        dialog.dismiss();
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(owner.room, RoomActivities.class);
            intent.putExtra("url", url);
            intent.putExtra("roomid", ChatRoom.getRoomId(owner.room));
            // Started for a result with request code 4, together with the current room id.
            owner.room.startActivityForResult(intent, 4);
        }
    }
}
