/*
 * Handles the message that arrives after a photo upload. While the card is paused, it only queues
 * a fresh user-account request. Otherwise it closes the upload dialog, shows the photo view and
 * records the new photo. It then schedules message 1 on card.uploadHandler and starts a thread
 * that queues account and money-record requests.
 */
package com.galmeto.meshow.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.PhotoInfo;
import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.net.RequestManager;

final class NameCardHandler extends Handler {
	final NameCard card;

	NameCardHandler(NameCard nc) {
		this.card = nc;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (card.activityPaused) {
			ServerTask task = RequestManager.getInstance().requestUserAccount(
					card.userId);
			if (task != null) {
				card.requestQueue.add(task);
			}
		} else {
			if (card.uploadDialog != null && card.uploadDialog.isShowing()) {
				card.uploadDialog.dismiss();
			}
			card.photoView.setVisibility(View.VISIBLE);

			// msg.obj must carry the uploaded PhotoInfo; it is added to the adapter, the session
			// actor list and the user's photos.
			PhotoInfo pi2 = (PhotoInfo) msg.obj;

			// The same PhotoInfo instance goes into all three collections, so a later change to it
			// is seen through each of them.
			card.photoScroller.addPhoto(pi2);
			SessionManager.getInstance().getActorList().add(pi2);
			card.userInfo.getPhotoList().add(pi2);

			// Message 1 is delayed by 400 ms so it runs after the scroller has received the new
			// photo.
			card.uploadHandler.sendEmptyMessageDelayed(1, 400L);

			new Thread(new NameCardHandlerTask(this)).start();
		}
	}
}
