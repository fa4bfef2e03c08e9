/*
 * Leaves quick register for the full UserRegister screen, carrying over backClass and roomId. It
 * also closes any open ChatRoom and finishes the current screen.
 */
package com.galmeto.meshow.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.galmeto.meshow.room.ChatRoom;

final class QuickRegisterSwitchListener implements DialogInterface.OnClickListener {

    private QuickRegisterHelper helper;

    QuickRegisterSwitchListener(QuickRegisterHelper helper) {
        this.helper = helper;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = null;

        // If the class cannot be loaded, the stack trace is printed and nothing else happens; the
        // dialog stays open.
        try {
            intent = new Intent(helper.context, Class.forName("com.galmeto.meshow.account.UserRegister"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        intent.putExtra("backClass", helper.backClass);
        intent.putExtra("roomId", helper.roomId);
        helper.context.startActivity(intent);
        // The static reference is cleared after finish so that later checks of ChatRoom.instance
        // see no room.
        if (ChatRoom.instance != null) {
            ChatRoom.instance.finish();
            ChatRoom.instance = null;
        }
        helper.dismissDialog();
        ((Activity) helper.context).finish();
    }
}
