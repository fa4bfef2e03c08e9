/*
 * Stand-in for VLC's Java binding of the JNI era (org.videolan.libvlc.LibVLC), the player of the
 * room's streams; the native library can't be had here. Only what the app calls. It decodes nothing:
 * playing an entry reports "playing" (event 260) to the event handler, stopping reports "end
 * reached" (265).
 */
package org.videolan.libvlc;

import android.content.Context;
import android.view.Surface;

public class LibVLC {

	private final EventHandler eventHandler = new EventHandler();

	private final MediaList mediaList = new MediaList();

	private boolean playing;

	public EventHandler getEventHandler() {
		return eventHandler;
	}

	public void setHardwareAcceleration(int hardwareAcceleration) {
	}

	public void setSubtitlesEncoding(String encoding) {
	}

	public void setAout(int aout) {
	}

	public void setTimeStretching(boolean timeStretching) {
	}

	public void setVerboseMode(boolean verbose) {
	}

	public void eventVideoPlayerActivityCreated(boolean created) {
	}

	public void setFrameSkip(boolean frameSkip) {
	}

	public void setDeblocking(int deblocking) {
	}

	public void setNetworkCaching(int networkCaching) {
	}

	public void setHttpReconnect(boolean httpReconnect) {
	}

	public void setVout(int vout) {
	}

	public void init(Context context) {
	}

	public MediaList getMediaList() {
		return mediaList;
	}

	public void playIndex(int position) {
		if (position >= 0 && position < mediaList.size()) {
			playing = true;
			eventHandler.callback(EventHandler.MediaPlayerPlaying);
		}
	}

	public boolean isPlaying() {
		return playing;
	}

	public void stop() {
		if (playing) {
			playing = false;
			eventHandler.callback(EventHandler.MediaPlayerEndReached);
		}
	}

	public void attachSurface(Surface surface, IVideoPlayer player) {
	}

	public void detachSurface() {
	}

	public void closeAout() {
	}

	public void destroy() {
		playing = false;
	}

	/** A path becomes a file URI; an address with a scheme stays as it is. */
	public static String PathToURI(String path) {
		if (path == null || path.contains("://")) {
			return path;
		}
		return "file://" + path;
	}
}
