/*
 * Stand-in for VLC's event dispatcher (org.videolan.libvlc.EventHandler): events go to every added
 * handler as a message whose data holds "event" (the code) and "data" (the buffered percentage).
 */
package org.videolan.libvlc;

import java.util.ArrayList;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class EventHandler {

	public static final int MediaPlayerBuffering = 259;
	public static final int MediaPlayerPlaying = 260;
	public static final int MediaPlayerEndReached = 265;
	public static final int MediaPlayerEncounteredError = 266;

	private final ArrayList<Handler> handlers = new ArrayList<Handler>();

	public synchronized void addHandler(Handler handler) {
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public synchronized void removeHandler(Handler handler) {
		handlers.remove(handler);
	}

	synchronized void callback(int event) {
		for (Handler h : handlers) {
			Bundle b = new Bundle();
			b.putInt("event", event);
			// Always 100 here; in VLC the native player fills this while buffering.
			b.putFloat("data", 100f);
			Message msg = Message.obtain();
			msg.setData(b);
			h.sendMessage(msg);
		}
	}
}
