/*
 * Click handler that shows the room's loading dialog with a stealth-switch message and then
 * requests the money balance through RequestManager.
 */
package com.galmeto.meshow.room;

import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.net.RequestManager;

final class StealthSwitchClickListener implements View.OnClickListener {
    private ChatRoom room;

    StealthSwitchClickListener(ChatRoom room) {
        this.room = room;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is left showing, since this handler never hides it.
        room.loadingDialog.setMessage(room.getString(R.string.kk_stealth_switch));
        room.loadingDialog.show();
        RequestManager.getInstance().requestMoneyBalance();
    }
}
