/*
 * Stand-in for VLC's media item (org.videolan.libvlc.Media): one address to play.
 */
package org.videolan.libvlc;

public class Media {

	final String location;

	public Media(LibVLC libVLC, String location) {
		this.location = location;
	}
}
