/*
 * Collects three kinds of owned items from one response into the single props list of ItemKey:
 * props from "props", cars from "cars", and discount tickets from "tickets". Props and cars are
 * each wrapped in their own JSON object with a nested TagCode that must be 0. A failure in either
 * is caught locally, so the other sections still run. Tickets have no nested code and no local
 * catch, so an error there goes to the outer catch and the method returns -1, though items already
 * added stay in props. Each kind reuses ItemKey fields differently.
 */
package com.galmeto.meshow.response;

import android.text.TextUtils;

import com.galmeto.meshow.account2.ItemKey;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PropsParser extends ResponseParser
{
	/**
	 * Appended to by parse and emptied by clear. Entries of all three kinds share it in the order
	 * props, cars, tickets.
	 */
	public ArrayList props = new ArrayList();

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
					String propsStr = getString("props");
					if (!TextUtils.isEmpty(propsStr))
					{
						try
						{
							JSONObject propsTC = new JSONObject(propsStr);
							int propsCode = -1;
							if (propsTC.has("TagCode"))
								propsCode = Integer.parseInt(propsTC.getString("TagCode"));

							if (propsCode == 0)
							{
								if (propsTC.has("userPropList"))
								{
									String userPropList = propsTC.getString("userPropList");

									JSONArray userPropListJson = new JSONArray(userPropList);
									int length = userPropListJson.length();
									for (int i = 0; i < length; i++)
									{
										JSONObject propObj = (JSONObject) userPropListJson.get(i);
										ItemKey key = new ItemKey();

										if (propObj.has("propName"))
											key.name = propObj.getString("propName");

										if (propObj.has("propFileName"))
											key.avatar = propObj.getString("propFileName");

										if (propObj.has("leftTime"))
											key.timestamp = propObj.getLong("leftTime");

										props.add(key);
									}
								}
							}

						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}

					//车
					String carStr = getString("cars");
					// Only null is checked here, so an empty string is still parsed and its
					// failure is caught by the local catch.
					if(carStr != null)
					{
						try
						{
							JSONObject carsTC = new JSONObject(carStr);
							int carsCode = -1;
							if (carsTC.has("TagCode"))
								carsCode = Integer.parseInt(carsTC.getString("TagCode"));

							if (carsCode == 0)
							{
								// Holds the car in use. The matching car gets height 1 and others
								// 2; for example, ucId 12 with cars 12 and 15 gives heights 1 and
								// 2. A car without its own ucId keeps the default level and
								// height.
								int ucId = 0;
								if(carsTC.has("ucId"))
								{
									ucId = carsTC.getInt("ucId");
								}
								if (carsTC.has("CarList"))
								{
									String carList = carsTC.getString("CarList");

									JSONArray carListJson = new JSONArray(carList);
									int length = carListJson.length();
									for (int i = 0; i < length; i++)
									{
										JSONObject carObj = (JSONObject) carListJson.get(i);
										ItemKey key = new ItemKey();

										if (carObj.has("name"))
											key.name = carObj.getString("name");

										if (carObj.has("photo"))
											key.avatar = carObj.getString("photo");
										
										if(carObj.has("nowPrice"))
										{
											// For cars, width holds the current price and level
											// holds the car's ucId.
											key.width = carObj.getInt("nowPrice");
										}

										if(carObj.has("leftTime"))
										{
											key.timestamp = carObj.getLong("leftTime");
										}
										
										if(carObj.has("ucId"))
										{
											key.level = carObj.getInt("ucId");
											if(ucId == carObj.getInt("ucId"))
											{
												key.height = 1;
											}else {
												key.height = 2;
											}
										}
										
										props.add(key);
									}
								}
							}else{
								String carRc = "carRc = " + carsCode;
							}

						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					// 优惠票信息
					String ticketsStr = getString("tickets");
					if (!TextUtils.isEmpty(ticketsStr))
					{
						JSONObject ticketsJson = new JSONObject(ticketsStr);
						if (ticketsJson.has("ticketList"))
						{
							JSONArray ticketsList = new JSONArray(ticketsJson.getString("ticketList"));
							int ticketsLen = ticketsList.length();
							for (int i = 0; i < ticketsLen; i++)
							{
								JSONObject tiObj = (JSONObject) ticketsList.get(i);
								ItemKey key = new ItemKey();
								// For tickets, rank is the ticket id, width the price and id the
								// start time.
								if (tiObj.has("ticketId"))
									key.rank = tiObj.getInt("ticketId");
								if (tiObj.has("icon"))
									key.avatar = tiObj.getString("icon");
								if (tiObj.has("price"))
									key.width = tiObj.getInt("price");
								if (tiObj.has("startTime"))
									key.id = tiObj.getLong("startTime");
								if (tiObj.has("endTime"))
									key.timestamp = Math.max(tiObj.getLong("endTime") - System.currentTimeMillis(), 0L);
								props.add(key);
							}
						}
					}

					if (props != null)
					{
						String logMsg = "get props size=>" + props.size();
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Also overrides a TagCode already read as 0 when a later step fails.
			code = -1;
		}
		return code;
	}

	/**
	 * Keeps the list instance, so the parser can be reused after clear.
	 */
	public final void clear()
	{
		props.clear();
		json = null;
	}

}
