/*
 * Forwards the dismissal of InvitationDialog's builder to the owner's public dismissListener, read
 * at dismiss time, and does nothing when that listener is null.
 */
package com.galmeto.meshow.util;

import android.content.DialogInterface;

final class InvitationDismissListener implements DialogInterface.OnDismissListener {
	private InvitationDialog dialog = null;

    /**
     * Initializes the On Dismiss Listener.
     * @param dialog listener owner
     */
    InvitationDismissListener(InvitationDialog dialog) {
    	this.dialog = dialog;
    }
        
    @Override
    public final void onDismiss(DialogInterface dialog) {
    	if (this.dialog.dismissListener != null) {
    		this.dialog.dismissListener.onDismiss(dialog);
    	}
    }
}
