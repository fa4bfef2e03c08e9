/*
 * Routes messages to a ChoiceSong: what 1 refreshes its list, and what 2 hides the content and
 * progress views and shows the hint view with the string resource in arg1; any other code is
 * ignored.
 */
package com.galmeto.meshow.room;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ChoiceSongHandler extends Handler {

    private ChoiceSong song;

    ChoiceSongHandler(ChoiceSong song) {
        this.song = song;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                song.refreshList();
                break;

            case 2:
                // Case 2 does nothing once contentView is null.
                if (song.contentView != null) {
                    song.contentView.setVisibility(View.GONE);
                    song.progressView.setVisibility(View.GONE);
                    song.hintView.setVisibility(View.VISIBLE);
                    song.hintView.setText(msg.arg1);
                }
                break;

            default:
                break;
        }
    }
}
