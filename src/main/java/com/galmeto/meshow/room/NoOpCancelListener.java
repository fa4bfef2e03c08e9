/*
 * Cancel handler that does nothing; its constructor takes a FollowClickListener and discards it.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;

final class NoOpCancelListener implements DialogInterface.OnCancelListener {
    NoOpCancelListener(FollowClickListener ignored) {
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // no-op
    }
}
