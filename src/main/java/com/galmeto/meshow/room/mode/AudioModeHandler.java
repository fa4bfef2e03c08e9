/*
 * Carries out the stop of audio mode on the looper of the thread that created it. On STOP it
 * cancels the owner's picture download, interrupting it if it is running, and removes the picture
 * view when a layout exists.
 */
package com.galmeto.meshow.room.mode;

import android.os.Handler;
import android.os.Message;

final class AudioModeHandler extends Handler {
    private AudioModeView owner;
    
    static final int STOP = 1;
    
    AudioModeHandler(AudioModeView audioModeView) {
        super();
        this.owner = audioModeView;
    }
    
    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {

        case STOP:
            BitmapLoadTask task = owner.imageTask;
            if (task != null) {
                task.cancel(true);
            }
            if (owner.layout != null) {
                owner.layout.removeView(owner.imageView);
            }
            break;

        default:
            break;
        }
    }
}
