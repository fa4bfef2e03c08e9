/*
 * Builds a list of ArrayHolder parts from the "partList" array. Each part holds RoomNode items
 * parsed from its "rcdRooms" string using the response's "pathPrefix". The first part is kept even
 * with no items. Each later part is filtered: rooms with flag 0 are removed, one of them may be
 * appended back, and the part is dropped if nothing is left. parse returns TagCode, or -1 when it
 * is missing or the outer object fails. A failure inside the part loop stops the loop but keeps
 * parts already added.
 */
package com.galmeto.meshow.response;

import android.text.TextUtils;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.account2.ArrayHolder;
import com.galmeto.meshow.account2.RoomNode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartListParser extends ResponseParser {

	private final String tag = PartListParser.class.getSimpleName();
	private ArrayList parts;

	public PartListParser() {
		this.parts = new ArrayList();
	}

	@Override
	public final int parse(String str) {
		int i = -1;
		try {
			this.json = new JSONObject(str);
			if (this.json.has("TagCode")) {
				String codeStr = this.json.getString("TagCode");
				if (codeStr != null)
					i = Integer.parseInt(codeStr);

				if (i == 0) {
					// Defaults to the empty string, so parseRoomListWithPrefix gets a non-null
					// prefix when the key is absent.
					String pathPrefix = "";
					if (this.json.has("pathPrefix"))
						pathPrefix = this.json.getString("pathPrefix");

					String partListStr = this.getString("partList");
					if (!TextUtils.isEmpty(partListStr))
						try {
							JSONArray partListJ = new JSONArray(partListStr);
							int partListamount = partListJ.length();

							for (int j = 0; j < partListamount; j++) {
								JSONObject partInfoJSON = (JSONObject)partListJ.get(j);

								if (partInfoJSON != null) {
									ArrayHolder base = new ArrayHolder();
									long partId = this.optLong(partInfoJSON, "partId");
									String partName = this.optString(partInfoJSON, "partName");
									int partOnlineCount = this.optInt(partInfoJSON, "onlineCount");
									String rcdRooms = this.optString(partInfoJSON, "rcdRooms");

									// The first part is added unconditionally; its items are set
									// only when rcdRooms yields at least one room.
									if (j == 0) {
										if (!TextUtils.isEmpty(rcdRooms)) {
											ArrayList itemList = ApiUrlBuilder.parseRoomListWithPrefix(rcdRooms, pathPrefix);
											if (itemList != null && itemList.size() > 0)
												base.setItems(itemList);
										}

										this.parts.add(base);   
									} else {
										if (!TextUtils.isEmpty(rcdRooms)) {
											ArrayList itemList = ApiUrlBuilder.parseRoomListWithPrefix(rcdRooms, pathPrefix);
											if (itemList == null || itemList.size() <= 0) {
												continue;
											}
											RoomNode op = null;
											// Walking backwards keeps indexes valid while
											// removing. op ends up as the flag-0 room with the
											// highest index in the original list.
											for (int k = itemList.size() - 1; k >= 0; k--) {
												RoomNode ln = (RoomNode)itemList.get(k);

												if (ln.getFlag() == 0) {
													if (op == null)
														op = ln;

													itemList.remove(k);
												}
											}

											// A removed flag-0 room is re-added only when 3 or 1
											// other rooms remain. For example, flags 1,0,1 leave 2
											// rooms and nothing comes back, while flags 1,1,0,1
											// leave 3 and the flag-0 room is appended as the
											// fourth.
											if ((itemList.size() == 3) && (op != null)) {
												itemList.add(op);
											} else if ((itemList.size() == 1) && (op != null)) {
												itemList.add(op);
											}

											if (itemList.size() == 0) {
												continue;
											}
											base.setItems(itemList);
										}
										// When rcdRooms was empty, setItems was never called, so
										// this check decides on the holder's initial items.
										if (base.items != null && base.items.size() > 0) {
											this.parts.add(base);
										}
									}
								}
							}
						} catch (Exception e) {
							String tag = this.tag;
							e.printStackTrace();
						}
					else {
						String tag = this.tag;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * Empties the list but keeps the instance, so a later parse appends to an empty list.
	 */
	public final void clear() {
		if (this.parts != null) {
			this.parts.clear();
		}
		this.json = null;
	}

	public final ArrayList getParts() {
		return this.parts;
	}
}
