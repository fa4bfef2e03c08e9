/*
 * Reads a gift usage update: id, quantity, unit and name. parse also passes the id, quantity and
 * unit to the GiftManager singleton, so every parse call updates shared top-gift state. Missing
 * numbers arrive as -1.
 */
package com.galmeto.meshow.message;

import com.galmeto.meshow.room.gift.GiftManager;

import org.json.JSONObject;

public class GiftUsageParser extends BaseParser {
	
	private int giftId;
	private long quantity;
	private String unit;
	private String giftName;

	public GiftUsageParser(JSONObject json) {
		super(json);
	}

	public final void parse() {
		giftId = optInt("giftId");
        quantity = optLong("quantity");
        unit = optString("unit");
        giftName = optString("giftName");
        
		GiftManager.getInstance().updateTopCategoryGift(giftId, quantity, unit);
	}
	
	public final int getGiftId() {
		return giftId;
	}
	
	public final long getQuantity() {
		return quantity;
	}
	
	public final String getUnit() {
		return unit;
	}

	public final String getGiftName() {
		return giftName;
	}
}
