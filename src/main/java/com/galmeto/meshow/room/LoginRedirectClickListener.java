/*
 * Dialog button handler that opens the UserLogin screen with a back-class key and the room id,
 * then finishes the current Activity.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

public final class LoginRedirectClickListener implements DialogInterface.OnClickListener {
    private Activity activity;
    private long roomId;

    public LoginRedirectClickListener(Activity activity, long roomId) {
        this.activity = activity;
        this.roomId = roomId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // The login class is loaded by name at runtime. If it is not found, the stack trace is
            // printed and the current Activity stays open, because finish is never reached.
            Class<?> cls = Class.forName("com.galmeto.meshow.account.UserLogin");
            Intent intent = new Intent(activity, cls);
            intent.putExtra("backClass","meshow.chatroom.all");
            intent.putExtra("roomId", roomId);
            activity.startActivity(intent);
            activity.finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
