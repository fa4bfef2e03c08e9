/*
 * Moves the login form out of the soft keyboard's way. Message 16 lifts the keyboard layout with
 * negative top padding, and message 32 restores zero padding and closes any open account dropdown.
 * It reads extraB and extraC, which are recorded on first draw as the layout's original bottom and
 * the spare room below the login button.
 */
package com.galmeto.meshow.account;

import android.os.Handler;
import android.os.Message;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.util.MeshowUtil;

final class KeyboardResizeHandler extends Handler {
    private UserLogin login;

    KeyboardResizeHandler(UserLogin login) {
        super();
        this.login = login;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 16:
                // Example: an original bottom of 1000 and a current bottom of 600 give 400. With
                // 300 spare below the button, 400 exceeds it, so top padding becomes 300 - 400
                // minus 40 dp (12 dp when the screen's long side exceeds 800), which shifts the
                // content up.
                int keyBoardHeight = this.login.extraB - this.login.keyboardLayout.getBottom();
                if (keyBoardHeight > this.login.extraC) {
                    if(AppPaths.screenLongSide<=800){
                        this.login.keyboardLayout.setPadding(0, this.login.extraC - keyBoardHeight
                                -MeshowUtil.dp2px(this.login,40.0F), 0, 0);
                    }else{
                        this.login.keyboardLayout.setPadding(0, this.login.extraC - keyBoardHeight
                                -MeshowUtil.dp2px(this.login,12.0F), 0, 0);
                    }
                }
                break;
            case 32:
                this.login.keyboardLayout.setPadding(0, 0, 0, 0);
                if (this.login.dropdownPopup != null && this.login.dropdownPopup.isShowing()) {
                    this.login.dropdownPopup.dismiss();
                }
                break;
        }
    }
}
