/*
 * Resolves the login activity by class name at click time and passes it the room id and a
 * backClass extra. It then finishes and clears the shared chat room instance.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog button listener that opens the login screen and closes the current chat room
 */
public final class LoginDialogClickListener implements DialogInterface.OnClickListener {
    private Context context;
    private long roomId;

    public LoginDialogClickListener(final Context context, final long roomId) {
        this.context = context;
        this.roomId = roomId;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        Intent it = null;
        // If the class cannot be loaded, the error is logged and nothing is started or finished.
        try {
			it = new Intent(context, Class.forName("com.galmeto.meshow.account.UserLogin"));
		}catch (Exception e){
			e.printStackTrace();
			return;
		}
		it.putExtra("backClass", "meshow.chatroom.all");
        it.putExtra("roomId", roomId);
        context.startActivity(it);
        // The static is set to null after finishing, so a repeated click does not finish the room
        // again.
        if(ChatRoom.instance != null){
        	ChatRoom.instance.finish();
        	ChatRoom.instance = null;
        }
    }
}
