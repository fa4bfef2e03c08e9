/*
 * The SongRequester argument is not kept, and no button of the dialog, whatever its index,
 * triggers anything.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;

/**
 * 不做任何处理的点击监听
 */
final class NoopClickListener implements DialogInterface.OnClickListener {
    NoopClickListener(SongRequester songRequester) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
