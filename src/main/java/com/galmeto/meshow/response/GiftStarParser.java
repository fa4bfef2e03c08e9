/*
 * Parses a JSON response whose "TagCode" string becomes the result code and, only when that code
 * is 0, turns each entry of the "giftStarList" array into a GiftStar appended to giftStars. parse
 * returns that code, or -1 when TagCode is missing or reading the outer object throws. A failure
 * inside the list loop is caught on its own, so stars added before the failing entry stay in
 * giftStars and the rest are dropped. clear releases the parsed object and the list, leaving
 * giftStars null.
 */
package com.galmeto.meshow.response;

import com.galmeto.meshow.account2.GiftStar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GiftStarParser extends ResponseParser
{
	/**
	 * Accumulates across calls, because parse only appends. After clear it is null, so a later
	 * parse throws at add, the inner catch takes it, and no stars are kept.
	 */
	public ArrayList giftStars = new ArrayList();

	@Override
	public final int parse(String response)
	{
		int code = -1;

		String logMsg = "jsonStr->" + response;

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
					String tempVals = getString("giftStarList");

					if (tempVals != null)
					{
						try
						{
							JSONArray jsonArray = new JSONArray(tempVals);
							int length = jsonArray.length();
							for (int i = 0; i < length; i++)
							{
								// Skips JSON null entries; the text check also covers entries
								// whose string form is "null".
								if (jsonArray.get(i) == null || jsonArray.get(i).toString().equals("null"))
									continue;
								JSONObject jsonObj = (JSONObject) jsonArray.get(i);
								GiftStar star = new GiftStar();
								// Entries without userId are dropped entirely. Every other field
								// is optional and keeps the GiftStar default when absent.
								if (jsonObj.has("userId"))
								{
									star.userId = jsonObj.getLong("userId");
									
									if(jsonObj.has("giftId"))
									{
										jsonObj.getInt("giftId");
									}
									
									if(jsonObj.has("giftName"))
									{
										star.giftName = jsonObj.getString("giftName");
									}
									
									if(jsonObj.has("total"))
									{
										star.total = jsonObj.getInt("total");
									}
									
									if(jsonObj.has("giftLevel"))
									{
										star.giftLevel = jsonObj.getInt("giftLevel");
									}
									
									if(jsonObj.has("nickname"))
									{
										star.nickname = jsonObj.getString("nickname");
									}
									
									if(jsonObj.has("actorLevel"))
									{
										star.actorLevel = jsonObj.getInt("actorLevel");
									}
									
									if(jsonObj.has("androidIcon"))
									{
										star.androidIcon = jsonObj.getString("androidIcon");
									}
									
									if(jsonObj.has("starGift"))
									{
										star.starGift = jsonObj.getInt("starGift");
									}
									
									if(jsonObj.has("richLevel"))
									{
										star.richLevel = jsonObj.getInt("richLevel");
									}
									
									giftStars.add(star);
								}
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return code;
	}

	public final void clear()
	{
		json = null;

		if (giftStars != null)
			giftStars.clear();
		giftStars = null;
	}
}
