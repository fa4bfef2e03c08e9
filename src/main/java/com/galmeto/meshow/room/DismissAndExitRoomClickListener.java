/*
 * Dismisses a dialog and then calls ApiUrlBuilder.openShop with the stored room id and a zero
 * third argument.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galmeto.meshow.api.ApiUrlBuilder;

public final class DismissAndExitRoomClickListener implements View.OnClickListener {
    private Dialog dialog;
    private Context context;
    private long roomId;

    public DismissAndExitRoomClickListener(Dialog dialog, Context context, long roomId) {
        this.dialog = dialog;
        this.context = context;
        this.roomId = roomId;
    }

    @Override
    public final void onClick(View v) {
        // The stored Context must be an Activity, since it is cast to one for openShop.
        dialog.dismiss();
        ApiUrlBuilder.openShop((Activity) context, roomId, 0);
    }
}
