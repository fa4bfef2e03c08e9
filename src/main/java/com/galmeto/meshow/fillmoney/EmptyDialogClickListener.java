/*
 * Dialog button handler that does nothing on click, so a button can be set with no extra action;
 * the activity argument is not stored.
 */
package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

final class EmptyDialogClickListener
	implements android.content.DialogInterface.OnClickListener {
	
	EmptyDialogClickListener(AlipayActivity activity) {
	}

	public final void onClick(DialogInterface dialoginterface, int i) {

	}
}
