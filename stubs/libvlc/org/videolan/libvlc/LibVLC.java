/*
 * Stand-in for VLC's Java binding of the JNI era (org.videolan.libvlc.LibVLC), the player of the
 * room's streams; the native library can't be had here. Only what the app calls. It decodes nothing:
 * playing an entry opens its address on a thread and reads the stream's header; an answer reports
 * "buffering" (event 259) and "playing" (260) to the event handler and, with a surface attached,
 * the picture's size to the surface's player (setSurfaceLayout); an address that can't be read
 * reports "error" (266). Stopping a playing entry reports "end reached" (265).
 */
package org.videolan.libvlc;

import android.content.Context;
import android.view.Surface;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LibVLC {

	/** The size the stand-in reports for every stream's picture. */
	static final int WIDTH = 640, HEIGHT = 480;

	private final EventHandler eventHandler = new EventHandler();

	private final MediaList mediaList = new MediaList();

	private volatile boolean playing;

	private IVideoPlayer player;

	/** Whether the playing entry's stream answered. */
	private boolean opened;

	public EventHandler getEventHandler() {
		return eventHandler;
	}

	/**
	 * These option setters are ignored here; VLC passes them to its native player.
	 */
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

	/**
	 * Starts nothing here, unlike VLC, where this sets up the native instance.
	 */
	public void init(Context context) {
	}

	public MediaList getMediaList() {
		return mediaList;
	}

	public void playIndex(int position) {
		if (position >= 0 && position < mediaList.size()) {
			final String location = mediaList.get(position).location;
			playing = true;
			opened = false;
			new Thread("libvlc-stand-in") {
				@Override
				public void run() {
					open(location);
				}
			}.start();
		}
	}

	private void open(String location) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(location).openConnection();
			if (c.getResponseCode() != 200) {
				throw new java.io.IOException("HTTP " + c.getResponseCode() + " for " + location);
			}
			InputStream in = c.getInputStream();
			in.read(new byte[13]);
			in.close();
			eventHandler.callback(EventHandler.MediaPlayerBuffering);
			eventHandler.callback(EventHandler.MediaPlayerPlaying);
			synchronized (this) {
				opened = true;
				if (player != null) {
					player.setSurfaceLayout(WIDTH, HEIGHT, WIDTH, HEIGHT, 1, 1);
				}
			}
		} catch (Exception e) {
			playing = false;
			eventHandler.callback(EventHandler.MediaPlayerEncounteredError);
		}
	}

	public boolean isPlaying() {
		return playing;
	}

	public void stop() {
		if (playing) {
			playing = false;
			opened = false;
			eventHandler.callback(EventHandler.MediaPlayerEndReached);
		}
	}

	public synchronized void attachSurface(Surface surface, IVideoPlayer player) {
		this.player = player;
		if (opened) {
			player.setSurfaceLayout(WIDTH, HEIGHT, WIDTH, HEIGHT, 1, 1);
		}
	}

	public synchronized void detachSurface() {
		player = null;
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
