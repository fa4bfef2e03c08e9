/*
 * Parses a combined user response. With TagCode 0 it reads "udpd", appends recommended rooms from
 * the nested "getRecommendedListResult" object, and fills user, token and phoneNum from the nested
 * "loginResult" object. Along the way it updates the SessionManager singleton's password flags,
 * area and coupon count. Parsing stops at the first exception, so fields after it keep their old
 * values, and the return value stays the TagCode already read.
 */
package com.galmeto.meshow.response;

import android.text.TextUtils;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.UserInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public final class UserInfoParser2 extends ResponseParser
{
	public ArrayList rooms = new ArrayList();
	public UserInfo user = new UserInfo();
	public String token;
	public String udpd;
	public int canInvite;
	public String phoneNum;

	public final void clear()
	{

		// After clear, rooms and user are null, so a later parse throws at addAll or the first
		// user setter and its catch ends the parse.
		rooms.clear();
		token = null;
		user = null;

		rooms = null;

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
					if (json.has("udpd"))
						udpd = json.getString("udpd");

					String tempVals = getString("getRecommendedListResult");
					// This local shadows the inherited json field. getString, getInt and getLong
					// still read the outer response, while json.has and json.getX below read the
					// nested object.
					JSONObject json = null;
					if (!TextUtils.isEmpty(tempVals))
					{
						json = new JSONObject(tempVals);

						if (json.has("roomList"))
						{
							tempVals = json.getString("roomList");
							if (tempVals != null)
							{
								rooms.addAll(ApiUrlBuilder.parseRoomList(tempVals));
							}
						}
					}

					canInvite = getInt("canInvite");
					tempVals = getString("loginResult");
					// loginResult is required. If it is absent, tempVals is null, the constructor
					// throws, and no user fields are set.
					json = new JSONObject(tempVals);

					if (json.has("userId"))
						user.setUserId(json.getLong("userId"));

					if (json.has("nickname"))
						user.setNickName(json.getString("nickname"));

					if (json.has("gender"))
					{
						String sex = json.getString("gender");
						// The gender text is parsed as an int; a non-numeric value throws and ends
						// the parse.
						user.setSex(Integer.parseInt(sex));
					}

					if (json.has("token"))
						token = json.getString("token");
					
					if(json.has("noPwd"))
						SessionManager.getInstance().setHasPendingRefresh((!json.getBoolean("noPwd")));
					
					if(json.has("defPwd"))
						SessionManager.getInstance().setLockedFlag((json.getInt("defPwd") == 1 ? true : false));

					// get user info
					if (json.has("portrait_path_128"))
						user.setPhotoUrl(json.getString("portrait_path_128"));

					if (json.has("city"))
						user.setCityId(json.getInt("city"));

					if (json.has("richLevel"))
						user.setRicheLv(json.getInt("richLevel"));

					if (json.has("money"))
						user.setCoinCount(json.getLong("money"));

					if (json.has("fansCount"))
						user.setFansCount(json.getInt("fansCount"));

					if (json.has("followCount"))
						user.setFollowTotal(json.getInt("followCount"));

					if (json.has("actorLevel"))
						user.setActorLevel(json.getInt("actorLevel"));
					
					if (json.has("phoneNum"))
						phoneNum = json.getString("phoneNum");
					
					// The server area is applied only when the user has not selected one and it
					// differs from the stored id.
					if(json.has("area"))
					{
						int area = json.getInt("area");
						if(!SessionManager.getInstance().isAreaSelected() && area != SessionManager.getInstance().getAreaId())
						{
							SessionManager.getInstance().setAreaId(area);
						}
					}
					
					// Read from loginResult; an absent couponCount gives 0.
					SessionManager.getInstance().setCouponCount(this.optInt(json, "couponCount"));
					
					// actorMax and richMax come from the outer response rather than loginResult,
					// since getLong reads the inherited field; absent keys give 0.
					Long mALvValue = getLong("actorMax");
					user.setActorLevelEnd(mALvValue.longValue());
					Long rLvValue = getLong("richMax");
					user.setRicheLvEndValue(rLvValue.longValue());
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return code;
	}
}
