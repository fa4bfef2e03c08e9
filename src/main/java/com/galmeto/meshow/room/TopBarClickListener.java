/*
 * Tapping the bar itself cancels any pending show or hide. When the listener reports no
 * interaction and the bar is on screen, it restarts the five-second hide countdown, so each tap
 * keeps the bar up longer.
 */
package com.galmeto.meshow.room;

import android.os.Message;
import android.view.View;

final class TopBarClickListener implements View.OnClickListener {
	private RoomTopBarController controller;

	TopBarClickListener(RoomTopBarController roomTopBarController){
		this.controller = roomTopBarController;
	}
	
	public final void onClick(View v) {
		controller.removeHideMessages();
		if(controller.listener!=null&&!controller.listener.isInteracting()){
			if(controller.topBar.isShown()){
				Message msg = controller.handler.obtainMessage(2);
				msg.arg1 = 0;
				controller.handler.sendMessageDelayed(msg, 5*1000);
			}
		}
	}
}
