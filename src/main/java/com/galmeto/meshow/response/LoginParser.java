/*
 * Parses a login response. With TagCode 0 it keeps the token and two counters, runs a
 * LiveRoomInfoParser over the same text to get the user's room info, and writes several fields
 * into the SessionManager singleton. areaChanged reports whether the server's area replaced the
 * stored one. Any exception ends parsing early, so session fields after the failing step stay
 * unchanged, and the returned code keeps the TagCode already read.
 */
package com.galmeto.meshow.response;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.UserInfo;

import org.json.JSONObject;

public final class LoginParser extends ResponseParser
{
	public String token;
	public LiveRoomInfoParser result;
	public int riCount;
	public int riGiftTotal;
	/**
	 * Never reset by clear, and parse only ever sets it to true.
	 */
	public boolean areaChanged;

	public final void clear()
	{
		token = null;
		
		if(result != null)
			result.clear();
		result = null;

		json = null;

	}

	@Override
	public final int parse(String response)
	{
		int code = -1;
		try
		{
			json = new JSONObject(response);
			if (json.has("TagCode"))
			{
				String codeStr = json.getString("TagCode");
				if (codeStr != null)
					code = Integer.parseInt(codeStr);

				if (code == 0)
				{
					token = getString("token");
					riCount = getInt("RICount");
					riGiftTotal = getInt("RIGiftTotal");

					result = new LiveRoomInfoParser();
					result.parse(response);

					// Relies on result.parse having filled roomInfo; status 1 turns the lucky flag
					// on.
					SessionManager.getInstance().setUserLuckyIsLight(result.roomInfo.getStatus() == 1 ? true : false);
					SessionManager.getInstance().setPhoneNum(getString("phoneNum"));
					SessionManager.getInstance().setAccount(getString("username"));
					// A missing noPwd reads as false through getBoolean, which sets the
					// pending-refresh flag to true.
					SessionManager.getInstance().setHasPendingRefresh(!getBoolean("noPwd"));
					SessionManager.getInstance().setLockedFlag(getInt("defPwd") == 1 ? true : false);
					
					if(json.has("area"))
					{
						int area = getInt("area");
						// The server area is taken only when the user has not picked one. For
						// example, stored 1, server 3 and nothing selected gives area 3 and
						// areaChanged true.
						if(!SessionManager.getInstance().isAreaSelected() && area != SessionManager.getInstance().getAreaId())
						{
							SessionManager.getInstance().setAreaId(area);
							areaChanged = true;
						}
					}
					
					if(json.has("userMedal"))
					{
						String userMedals = json.getString("userMedal");
						if(null != userMedals)
							ApiUrlBuilder.parseMedalList(userMedals);
					}
					
					SessionManager.getInstance().setCouponCount(getInt("couponCount"));
					
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * Throws NullPointerException before a successful parse or after clear, since result is null
	 * then.
	 */
	public final UserInfo getUser()
	{
		return result.roomInfo;
	}

}
