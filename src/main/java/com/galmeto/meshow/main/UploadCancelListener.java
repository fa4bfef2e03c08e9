/*
 * When the upload dialog is cancelled, asks UploadManager to cancel the task and shows a toast
 * only if cancelTask returns true.
 */
package com.galmeto.meshow.main;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

import com.galmeto.meshow.R;
import com.galmeto.meshow.download.UploadManager;
import com.galmeto.meshow.download.UploadTask;
import com.galmeto.meshow.util.MeshowUtil;

final class UploadCancelListener implements OnCancelListener {
	private NameCard card;
	private UploadTask task;
	
	UploadCancelListener(NameCard card, UploadTask task) {
		this.card = card;
		this.task = task;
	}
	
    @Override
    public final void onCancel(DialogInterface dialog) {
        // A false result, such as a task that is already finished or unknown, gives no feedback.
        if (UploadManager.getInstance().cancelTask(task)) {
            MeshowUtil.showToast(card, R.string.kk_upload_cancel);
        }
    }
}
