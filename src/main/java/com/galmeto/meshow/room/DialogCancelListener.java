/*
 * Cancel listener built from a SongRequester; it keeps no reference to it and cancelling runs no
 * code.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener{

	DialogCancelListener(SongRequester requester){}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
