/*
 * Dialog button handler that calls ApiUrlBuilder.openShop with room id 0 and then finishes the
 * screen.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.galmeto.meshow.api.ApiUrlBuilder;

public final class ExitToLobbyClickListener implements DialogInterface.OnClickListener {
    private Context context;

    public ExitToLobbyClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The Context must be an Activity, since both calls cast it.
        ApiUrlBuilder.openShop((Activity) context, 0L, 0);
        ((Activity) context).finish();
    }
}
