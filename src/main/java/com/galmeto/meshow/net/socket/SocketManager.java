package com.galmeto.meshow.net.socket;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

import com.galmeto.meshow.message.BaseParser;
import com.galmeto.meshow.room.RoomEventListener;

/**
 * The room channel: a WebSocket to the "ws" address the room lookup gave. Outgoing messages are the
 * JSON strings ApiUrlBuilder builds; each incoming text is read as JSON and handed to the room by its
 * MsgTag, on the channel's own thread. A close the room did not ask for, or a failure, is reported
 * to the room as onRoomClosed.
 */
public class SocketManager extends WebSocketClient {

	private static final String TAG = SocketManager.class.getSimpleName();

	private RoomEventListener listener;

	private boolean closing;

	public SocketManager(String address, RoomEventListener listener) {
		super(URI.create(address.startsWith("ws") ? address : "ws://" + address));
		this.listener = listener;
	}

	@Override
	public void onOpen(ServerHandshake handshake) {
		// The room sends its enter message once the channel is open.
		if (listener != null) {
			listener.onRoomReset();
		}
	}

	@Override
	public void onMessage(String text) {
		// Read once, so a close that clears the listener between the check and the call cannot
		// break it.
		RoomEventListener l = listener;
		if (l == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(text);
			l.handleServerMessage(BaseParser.getMsgTag(json), json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
		RoomEventListener l = listener;
		// closing marks a close the room asked for, which is not reported back to it.
		if (!closing && l != null) {
			l.onRoomClosed();
		}
	}

	@Override
	public void onError(Exception e) {
		// Only logged; the room is not told from here.
		e.printStackTrace();
	}

	/** Sends one message; nothing is sent while the channel is not open. */
	@Override
	public void send(String message) {
		// Messages sent before the open or after the close are dropped, not queued.
		if (isOpen()) {
			super.send(message);
		}
	}

	public final void sendMessage(String message) {
		send(message);
	}

	/** Closes the channel on the room's request; the room is not told of this close. */
	@Override
	public void close() {
		// Set before super.close, so the onClose it leads to sees closing and stays quiet.
		closing = true;
		// Clearing the listener also stops messages that still arrive during the close.
		listener = null;
		super.close();
	}
}
