/*
 * Dialog button handler that calls ApiUrlBuilder.openShop for the stored room id and then finishes
 * the stored Activity.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.DialogInterface;

import com.galmeto.meshow.api.ApiUrlBuilder;

public final class ExitRoomClickListener implements DialogInterface.OnClickListener {
    private Activity activity;
    private long roomId;

    public ExitRoomClickListener(Activity activity, long roomId) {
        this.activity = activity;
        this.roomId = roomId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button wired to this listener behaves the same.
        ApiUrlBuilder.openShop(activity, roomId, 0);
        activity.finish();
    }
}
