/*
 * Parses a login response and copies its results into the SessionManager singleton. With TagCode
 * 0, loginResult is parsed by LiveRoomInfoParser, whose room info is saved as the profile. Then
 * the token, nickname, money, phone, account, password flag, area and coupon count are stored.
 * After that udpd is decoded, and its user id, password and their encrypted pair are stored. An
 * exception stops the remaining writes, but the TagCode already parsed is still returned.
 */
package com.galmeto.meshow.response;

import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.util.MeshowUtil;

import org.json.JSONObject;

public final class LoginParser2 extends ResponseParser {

	/**
	 * Set to true only when the response moved the session to a new area; parse never sets it back
	 * to false.
	 */
	public boolean areaChanged;
	public LiveRoomInfoParser loginInfo;
	public long userId = 0l;
	public String password;
	private long money = 0;
	private String nickname;
	public String token;

	public final void clear() {
		password = null;
		json = null;
		userId = 0;
		if (loginInfo != null) {
			loginInfo.clear();
		}
		loginInfo = null;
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
					JSONObject loginResult = json.getJSONObject("loginResult");
					if (loginResult != null) {
						loginInfo = new LiveRoomInfoParser();
						// roomInfo must be set by LiveRoomInfoParser.parse, otherwise the save call
						// throws and the remaining session fields are not stored.
						loginInfo.parse(loginResult.toString());
						SessionManager.getInstance().saveProfile(loginInfo.roomInfo);
						SessionManager.getInstance().getUserId();
						// 用户令牌
						token = optString(loginResult, "token");
						// A null or empty token is skipped, so the token already stored in the
						// session stays as it was.
						if (token != null && !token.equalsIgnoreCase("")) {
							SessionManager.getInstance().setToken(token);
						}
						// 用户昵称
						nickname = optString(loginResult, "nickname");
						if (nickname != null && !nickname.equalsIgnoreCase("")) {
							SessionManager.getInstance().setNickName(nickname);
						}

						// 用户金币
						money = optLong(loginResult, "money");
						SessionManager.getInstance().setCurrentActorId(money);

						// 用户手机
						String phone = optString(loginResult, "phoneNum");
						SessionManager.getInstance().setPhoneNum(phone);

						String account = optString(loginResult, "username");
						SessionManager.getInstance().setAccount(account);

						boolean noPwd = optBoolean(loginResult, "noPwd");
						// The flag is inverted: noPwd true stores false.
						SessionManager.getInstance().setHasPendingRefresh(!noPwd);
						if (loginResult.has("area")) {
							int area = loginResult.getInt("area");
							// An area the user already picked is kept; the server area is applied
							// only when none was selected and it differs, e.g. not selected,
							// stored 3, response 5 gives area 5 and areaChanged true.
							if (!SessionManager.getInstance().isAreaSelected() && area != SessionManager.getInstance().getAreaId()) {
								SessionManager.getInstance().setAreaId(area);
								areaChanged = true;
							}

						}
						int couponCount = optInt(loginResult, "couponCount");
						SessionManager.getInstance().setCouponCount(couponCount); // 领取的优惠券个数
					}
					JSONObject udpd = MeshowUtil.parseLoginToken(getString("udpd"));
					if (udpd != null) {
						userId = optLong(udpd, "userId");
						password = optString(udpd, "password");
						String up = null;
						SessionManager.getInstance().setNewUserId(userId);
						SessionManager.getInstance().setPassword(password);
						up = MeshowUtil.encryptCredentials(userId + "", password);
						SessionManager.getInstance().setUp(up);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}
}
