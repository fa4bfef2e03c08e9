/*
 * Cancels a pending upload through the UploadManager singleton when the progress dialog it is
 * attached to is cancelled.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.DialogInterface;

import com.galmeto.meshow.download.UploadManager;
import com.galmeto.meshow.download.UploadTask;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

	private UploadTask request;
	DialogCancelListener(MyNameCardEdit activity, UploadTask request) {
		this.request = request;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		UploadManager.getInstance().cancelTask(request);
	}

}
