/*
 * Dialog button handler that clears the session token, requests a quick login with
 * SessionManager's getUp() value, dispatches message type 2036 and calls the utility logout with
 * false.
 */
package com.galmeto.meshow.util;

import android.content.DialogInterface;

import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.net.RequestManager;

final class LogoutListener implements DialogInterface.OnClickListener {
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SessionManager.getInstance().setToken(null);
        RequestManager.getInstance().requestQuickLogin(SessionManager.getInstance().getUp());
        MessageCenter.getInstance().dispatch(new AppMessage(2036, 0, 0, null, null, null));
        MeshowUtil.logout(false);
    }
}
