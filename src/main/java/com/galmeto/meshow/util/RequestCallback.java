package com.galmeto.meshow.util;

/**
 * Whoever asks the room lookup (RoomInfoLoader); its answer comes as message 123 through
 * MessageCenter.
 */
public interface RequestCallback {
}
