/*
 * On a dialog button click, sends the song message built from the stored text over the current
 * chat room's socket. If no room instance exists, nothing is sent. The host argument is not kept.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;

import com.galmeto.meshow.api.ApiUrlBuilder;

final class SendTextClickListener implements DialogInterface.OnClickListener {
    private String text;

    SendTextClickListener(final SongRequester host, final String text) {
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (ChatRoom.instance != null) {
            String[] param = new String[1];
            param[0] = ApiUrlBuilder.getSongMsg(text);
            ((ChatRoom) ChatRoom.instance).getRoomSocket().sendMessage(param[0]);
        }
    }
}
