package com.galmeto.meshow.room.videoplayer;

/**
 * Listener of a player's playing; VideoPlayer takes one and tells it nothing yet.
 */
public interface VideoPlayListener {
}
