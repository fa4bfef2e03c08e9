/*
 * Positive-button handler of InvitationDialog; it dismisses the builder held in the owner's dialog
 * field rather than the interface passed to onClick.
 */
package com.galmeto.meshow.util;

import android.content.DialogInterface;

final class InvitationConfirmListener implements DialogInterface.OnClickListener {
	private InvitationDialog dialog = null;

    /**
     * Initializes the On Click Listener.
     * @param dialog listener owner
     */
	InvitationConfirmListener(InvitationDialog dialog) {
        this.dialog = dialog;
    }
        
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	this.dialog.dialog.dismiss();
    }
}
