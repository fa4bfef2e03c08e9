/*
 * Runnable that creates the shared EmoticonManager for a context, so that KKLive can do that
 * loading on a background thread during startup.
 */
package com.galmeto.meshow;

import android.content.Context;

import com.galmeto.meshow.room.EmoticonManager;

final class InitRoomTask implements Runnable {
    private Context context;
    InitRoomTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        EmoticonManager.getInstance(context);
    }
}
