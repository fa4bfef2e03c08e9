/*
 * Button handler that closes a dialog and then, if an intent was given, launches it from the
 * stored context.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public final class DialogActionClickListener2 implements View.OnClickListener {
    private Intent intent;

    private Context context;

    private Dialog dialog;

    private int requestCode;

    public DialogActionClickListener2(final Dialog dialog, final Intent intent, final Context context, final int requestCode) {
        this.dialog = dialog;
        this.intent = intent;
        this.context = context;
        this.requestCode = requestCode;
    }
    @Override
    public final void onClick(final View v) {
        dialog.dismiss();

        if (intent != null) {
            // Only a chat room with a non-zero request code starts for a result, so the result
            // comes back to that room; a request code of 0, or any other context, uses a plain
            // start.
            if (context instanceof ChatRoom) {

                if (requestCode != 0) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            } else {
                context.startActivity(intent);
            }
        }
    }

};
