/*
 * Returns TagCode as the result, or -1 when it is missing or reading throws; rooms and total
 * change only when it is 0. Rooms accumulate across calls until clear, which sets rooms to null.
 */
package com.galmeto.meshow.response;

import com.galmeto.meshow.api.ApiUrlBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Parses roomList through ApiUrlBuilder.parseRoomListWithPrefix, joined with the response's pathPrefix,
 * and roomTotal into total.
 */
public final class RoomPageParser extends ResponseParser
{
	public ArrayList rooms = new ArrayList();
	public int total;
	/**
	 * Kept from the last successful parse. It is null when the response has no pathPrefix and is
	 * passed on as it is.
	 */
	private String pathPrefix;

	@Override
	public final int parse(String response)
	{

		String logMsg = "jsonStr->" + response;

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
					pathPrefix = getString("pathPrefix");
					String tempVals = getString("roomList");

					if (tempVals != null)
					{
						rooms.addAll(ApiUrlBuilder.parseRoomListWithPrefix(tempVals, pathPrefix));
					}

					// Read even without roomList; an absent roomTotal gives 0.
					total = getInt("roomTotal");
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
		if (rooms != null)
			rooms.clear();
		rooms = null;
	}
}
