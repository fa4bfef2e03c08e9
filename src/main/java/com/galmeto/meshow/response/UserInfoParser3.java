/*
 * Parses car, VIP, money and inviter-money values from a response, stopping early on a non-zero
 * TagCode.
 */
package com.galmeto.meshow.response;

import org.json.JSONObject;

public final class UserInfoParser3 extends ResponseParser {
	public String car, vip;
	public String money, moneyInviter;
	public int vipTime, carTime;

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

			// Each field is assigned only when its key exists, so values from an earlier call
			// persist; with no TagCode, fields are still read but -1 is returned.
			if (json.has("getCar")) {
				car = getString("getCar");
			}
			if (json.has("getCarTime")) {
				carTime = getInt("getCarTime");
			}
			if (json.has("getVip")) {
				vip = getString("getVip");
			}
			if (json.has("getVipTime")) {
				vipTime = getInt("getVipTime");
			}

			if (json.has("getMoney")) {
				money = getString("getMoney");
			}
			if (json.has("getMoneyInviter")) {
				moneyInviter = getString("getMoneyInviter");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	public final void clear() {
		json = null;
	}
}
