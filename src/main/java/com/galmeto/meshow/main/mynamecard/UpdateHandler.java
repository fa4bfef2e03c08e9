/*
 * Runs after an avatar upload finishes. It closes the upload dialog if it is still showing, stores
 * the uploaded photo's URL as the session avatar, and refreshes the avatar shown in
 * MyNameCardEdit.
 */
package com.galmeto.meshow.main.mynamecard;

import android.os.Handler;
import android.os.Message;

import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.PhotoInfo;

/**
 * Handles a finished avatar upload; msg.obj must be the uploaded PhotoInfo.
 */
final class UpdateHandler extends Handler {

	private MyNameCardEdit activity;

	UpdateHandler(MyNameCardEdit activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// The dialog may already be gone, as after a cancel, so it is dismissed only while it is
		// showing.
		if (activity.uploadDialog != null && activity.uploadDialog.isShowing())
			activity.uploadDialog.dismiss();
		PhotoInfo photo = (PhotoInfo) msg.obj;
		
		// The session is updated before the refresh, so refreshAvatar can read the new URL.
		SessionManager.getInstance().setAvatarUrl(photo.getPhotoUrl());
		MyNameCardEdit.refreshAvatar(activity, false);
	}
	
}
