/*
 * Handler that forwards messages to the layout: what 1 hides the follow view, what 2 refreshes
 * following, and any other code is ignored.
 */
package com.galmeto.meshow.room;

import android.os.Handler;
import android.os.Message;

final class AutoFollowHandler extends Handler{
	
	private AutoFollowLayout layout;
	
	AutoFollowHandler(AutoFollowLayout layout){
		this.layout = layout;
	}
	
	@Override
	public final void dispatchMessage(Message msg) {
		switch(msg.what){
		case 1:
			layout.hideFollowView();
			break;
		case 2:
			layout.refreshFollow();
			break;
		}
	}

}
