/*
 * Parses a combined response holding a recommended room list and a login result. When the outer
 * TagCode is 0, rooms from getRecommendedListResult are appended if its own TagCode is 0, then
 * loginResult is handed to LoginParser. On success, the profile, the account name and encrypted
 * credentials given to the constructor, and the token go to SessionManager. A message with code
 * 10001013 carrying the login result code is dispatched whether login succeeded or not.
 */
package com.galmeto.meshow.response;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.MessageCenter;

import java.util.ArrayList;

import org.json.JSONObject;

public final class RecommendLoginParser extends ResponseParser {

	/**
	 * Appended to on each parse and only emptied by release, which also sets it to null.
	 */
	public ArrayList rooms = new ArrayList();
	public boolean sessionFlag;
	public int canInvite;
	private String userName;
	private String password;

	public RecommendLoginParser(String name, String pwd) {
		this.userName = name;
		this.password = pwd;
	}

	public final void release() {
		rooms.clear();
		rooms = null;
		json = null;
	}

	@Override
	public final int parse(String jsonString) {
		int rc = -1;
		try {
			json = new JSONObject(jsonString);
			if (json.has("TagCode")) {
				String t = json.getString("TagCode");
				rc = t != null ? Integer.parseInt(t) : -1;
				if (rc == 0) {
					String gr = getString("getRecommendedListResult");
					if (gr != null) {
						JSONObject getRcdResult = new JSONObject(gr);
						if (getRcdResult.has("TagCode")) {
							// A non-zero inner code leaves rooms unchanged but login handling
							// still runs; a non-numeric one throws to the outer catch and skips
							// login entirely.
							int rcd = Integer.parseInt(getRcdResult.getString("TagCode"));
							if (rcd == 0) {
								if (getRcdResult.has("roomList")) {
									String list = getRcdResult.getString("roomList");
									if (list != null) {
										rooms.addAll(ApiUrlBuilder.parseRoomList(list));
										if ("room parser complete and getsize->" + rooms.size() == null);
									}
								}
							} else {
								if ("rc error->" + getRcdResult.getString("TagCode") == null);
							}
						}
					} 
					canInvite = getInt("canInvite");
					String result = getString("loginResult");
					if (result != null) {
						LoginParser loginParser = new LoginParser();
						int loginRc = loginParser.parse(result);
						if (loginRc == 0) {
							SessionManager.getInstance().saveProfile(loginParser.getUser());
							SessionManager.getInstance().setAccount(userName);
							String up = MeshowUtil.encryptCredentials(userName, password);
							SessionManager.getInstance().setUp(up);
							SessionManager.getInstance().setToken(loginParser.token);
							sessionFlag = loginParser.areaChanged;
							
						}
						loginParser.clear();
						
						MessageCenter.getInstance().dispatch(
								new AppMessage(10001013, loginRc, -1, userName, password, null));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rc;
	}
}
