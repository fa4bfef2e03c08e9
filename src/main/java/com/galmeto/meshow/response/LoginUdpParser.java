/*
 * Parses a login response whose loginResult string is handed to LoginParser. On success it saves
 * the user profile, login type -3, the token and the credentials decoded from udpd, encrypted,
 * into the SessionManager. A TagCode other than 0 returns early; a missing TagCode leaves rc at
 * -1, yet the rest is still processed.
 */
package com.galmeto.meshow.response;

import android.text.TextUtils;

import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.util.MeshowUtil;

import org.json.JSONObject;

public class LoginUdpParser extends ResponseParser {
	private static final String TAG = LoginUdpParser.class.getSimpleName();
	private boolean canInvite = false;
	public static void reset() {
	}

	public final boolean getCanInvite() {
		return canInvite;
	}

	@Override
	public final int parse(String jsonString) {
		int rc = -1;
		try {
			json = new JSONObject(jsonString);
			if (json.has("TagCode")) {
				String t = json.getString("TagCode");
				rc = t != null ? Integer.parseInt(t) : -1;
				if (rc != 0) {
					return rc;
				}
			}
			// Any canInvite value other than 1 gives false.
			canInvite = (getInt("canInvite") == 1 ? true : false);
			String info = getString("loginResult");
			if (info == null) {
				return rc;
			} else {
				LoginParser loginParser = new LoginParser();
				if (loginParser.parse(info) == 0) {
					SessionManager.getInstance().saveProfile(loginParser.getUser());
					SessionManager.getInstance().setLoginType(-3);
					String um = null;
					String ump = null;
					String udpd = getString("udpd");
					if (!TextUtils.isEmpty(udpd)) {
						try {
							JSONObject umo = MeshowUtil.parseLoginToken(udpd);
							um = String.valueOf(umo.getInt("userId"));
							ump = umo.getString("password");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// If udpd is empty or fails to decode, um and ump stay null and are passed to
					// encryptCredentials as null.
					String up = MeshowUtil.encryptCredentials(um, ump);
					SessionManager.getInstance().setUp(up);
					SessionManager.getInstance().setToken(loginParser.token);
				}
				try {
					loginParser.clear();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rc;
	}
}
