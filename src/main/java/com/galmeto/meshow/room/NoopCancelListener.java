/*
 * The SongRequester argument is not kept, and cancelling the dialog triggers no action at all.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;

/**
 * 不做任何处理的取消监听
 */
final class NoopCancelListener implements DialogInterface.OnCancelListener {
    NoopCancelListener(SongRequester songRequester) {
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
