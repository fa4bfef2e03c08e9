/*
 * Reads room connection data from a response whose status field is ErrTag. On 0 it stores the room
 * id, the ws value and, when present, permit. Nonzero codes leave all three unchanged, and an
 * absent permit keeps its last value, which starts at 0.
 */
package com.galmeto.meshow.response;

import org.json.JSONObject;

public class RoomSocketParser extends ResponseParser {
	private static final String TAG = RoomSocketParser.class.getSimpleName();
	private int roomId;
	private String ws;
	private int permit = 0;

	@Override
	public final int parse(String str) {
		int rc = -1;

		try {
			json = new JSONObject(str);

			if (json.has("ErrTag")) {
				rc = getInt("ErrTag");
				if (rc == 0) {
					roomId = getInt("roomId");
					ws = getString("ws");
					if (json.has("permit")) {
						permit = json.getInt("permit");
					}
				} else {
					String test = "get room soeket failed:" + rc;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			rc = -1;
		}

		return rc;
	}

	public final String getWs() {
		return ws;
	}

	public final int getRoomId() {
		return roomId;
	}

	public final int getPermit() {
		return permit;
	}

}
