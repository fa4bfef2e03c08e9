package com.galmeto.meshow.room.videoplayer;

/**
 * Told when the player can't connect to a stream address.
 */
public interface IMediaConnectErrorListener {
	/**
	 * url is the stream address the connection failed on.
	 */
	void onConnectError(String url);
}
