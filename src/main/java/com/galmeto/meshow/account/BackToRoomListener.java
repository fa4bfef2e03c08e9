/*
 * When a dialog is dismissed, returns to the screen named by the login's backClass extra and
 * passes along the login's roomId. REORDER_TO_FRONT brings an existing instance forward instead of
 * stacking a new one, and then the login screen closes.
 */
package com.galmeto.meshow.account;

import android.content.DialogInterface;
import android.content.Intent;

final class BackToRoomListener implements DialogInterface.OnDismissListener {
    private UserLogin login;

    BackToRoomListener(UserLogin login) {
        this.login = login;
    }

    @Override
    public final void onDismiss(DialogInterface arg0) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setAction(this.login.getIntent().getStringExtra("backClass"));
        intent.putExtra("roomId", this.login.roomId);
        this.login.startActivity(intent);
        this.login.finish();
    }
}
