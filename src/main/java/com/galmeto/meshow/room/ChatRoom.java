package com.galmeto.meshow.room;

import android.app.Activity;

/**
 * The live room screen. Brought in by the network core with only what its first callers use (the web
 * page screen and the dialogs ApiUrlBuilder builds); the room's issue completes it.
 */
public class ChatRoom extends Activity {
	/** The room on screen, if any. */
	public static Activity instance;

	/** Whether the room's channel is connected; there is no channel yet. */
	public boolean isSocketConnected() {
		return false;
	}
}
