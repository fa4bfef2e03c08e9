/*
 * Hides the owner's surface view for code 1 (INVISIBLE, keeping its layout space) and shows it for
 * code 2. The field is read when the message is handled, so a view cleared since sending is
 * skipped.
 */
package com.galmeto.meshow.room.mode;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class SurfaceVisibilityHandler extends Handler {

	private VideoChatMode owner;

	SurfaceVisibilityHandler(VideoChatMode owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (owner.surfaceView != null) {
				owner.surfaceView.setVisibility(View.INVISIBLE);
			}
			break;
		case 2:
			if (owner.surfaceView != null) {
				owner.surfaceView.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
}
