/*
 * Parses a paged room list. With TagCode 0 it turns each "roomList" entry into a RoomNode, appends
 * them to rooms, and stores "roomTotal" in total. parseRoomList catches its own failures and
 * returns the rooms built before the failing entry, so a malformed entry shortens the list instead
 * of failing parse. parse returns TagCode, or -1 if it is missing or the outer object cannot be
 * read.
 */
package com.galmeto.meshow.response;

import com.galmeto.meshow.account2.RoomNode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RoomListParser2 extends ResponseParser
{
	/**
	 * Grows with each parse. After clear it is null, so addAll throws; the outer catch takes it,
	 * nothing is added and total is left unchanged.
	 */
	public ArrayList rooms = new ArrayList();
	/**
	 * Left unchanged when TagCode is not 0, and set to 0 when roomTotal is absent.
	 */
	public int total;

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
					String tempVals = getString("roomList");
					if (tempVals != null)
					{
						rooms.addAll(parseRoomList(tempVals));
					}

					// Read even when roomList is missing, so total can be nonzero with no rooms.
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

	/**
	 * Each field is set only when its key is present, so absent keys keep RoomNode's defaults.
	 */
	private static ArrayList parseRoomList(String roomList)
	{
		ArrayList res = new ArrayList();
		try
		{
			JSONArray userList = new JSONArray(roomList);
			int amount = userList.length();

			for (int j = 0; j < amount; j++)
			{
				JSONObject roomNodeJSON = (JSONObject) userList.get(j);
				RoomNode roomNode = new RoomNode();

				if (roomNodeJSON.has("userId"))
				{
					// The room id and the user id both come from "userId".
					roomNode.setRoomId(roomNodeJSON.getLong("userId"));
					roomNode.setUserId(roomNodeJSON.getLong("userId"));
				}
				if (roomNodeJSON.has("actorLevel"))
					roomNode.setLevel(roomNodeJSON.getInt("actorLevel"));

				if (roomNodeJSON.has("onlineCount"))
					roomNode.setCount(roomNodeJSON.getInt("onlineCount"));

				if (roomNodeJSON.has("poster_path_272"))
					roomNode.setRoomThumbSmall(roomNodeJSON.getString("poster_path_272"));

				if (roomNodeJSON.has("poster_path_1280"))
					roomNode.setRoomThumbBig(roomNodeJSON.getString("poster_path_1280"));

				if (roomNodeJSON.has("max"))
				{
					roomNode.setMaxCount(roomNodeJSON.getInt("max"));
				}

				if (roomNodeJSON.has("playtime"))
				{
					roomNode.setTimestamp(roomNodeJSON.getLong("playtime"));
				}

				if (roomNodeJSON.has("richLevel"))
					roomNode.setRichLevel(roomNodeJSON.getInt("richLevel"));
				if (roomNodeJSON.has("nickname"))
					roomNode.setRoomName(roomNodeJSON.getString("nickname").trim());
				if (roomNodeJSON.has("gender"))
					roomNode.setSex(roomNodeJSON.getInt("gender"));

				// liveType becomes the node's state, and roomMode below becomes its room type.
				if (roomNodeJSON.has("liveType"))
					roomNode.setState(roomNodeJSON.getInt("liveType"));
				
				if(roomNodeJSON.has("isRookie"))
					roomNode.setIsRookie(roomNodeJSON.getInt("isRookie"));
				
				if(roomNodeJSON.has("isWeekly"))
					roomNode.setIsWeekly(roomNodeJSON.getInt("isWeekly"));

				if(roomNodeJSON.has("roomMode"))
					roomNode.setRoomType(roomNodeJSON.getInt("roomMode"));

				if(roomNodeJSON.has("icon"))
					roomNode.setIcon(roomNodeJSON.getInt("icon"));

				String logMsg = "roomlist add->" + roomNode;
				if (logMsg == null)
					logMsg = "";

				res.add(roomNode);

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Drops the list instead of emptying it, so a later parse adds no rooms.
	 */
	public final void clear()
	{
		json = null;
		if (rooms != null)
			rooms.clear();
		rooms = null;
	}
}
