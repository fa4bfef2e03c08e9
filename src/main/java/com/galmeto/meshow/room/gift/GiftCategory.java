/*
 * Holds one gift category: an id, a name and an ordered list of gifts, with both equality and sort
 * order based on the id alone. GiftManager finds categories through equals and uses updateGift,
 * setGifts and clearGifts to maintain its top category. After release the gift list is null, so
 * any later call that touches it throws NullPointerException.
 */
package com.galmeto.meshow.room.gift;

import java.util.ArrayList;

public final class GiftCategory implements Comparable<Object> {
	
	private int id;
	
	private String name;
	
	private ArrayList<GiftInfo> gifts = new ArrayList<GiftInfo>();

	/**
	 * Sorts by ascending id; the cast throws ClassCastException for any object that is not a
	 * GiftCategory.
	 */
	@Override
	public final int compareTo(Object another) {
		return Integer.compare(this.id, ((GiftCategory)another).id);
	}

	public final int getId() {
		return id;
	}

	public final void setId(int categoryId) {
		this.id = categoryId;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}
	public final ArrayList<GiftInfo> getGifts(){
		return gifts;
	}
	
	public final void addGift(GiftInfo giftInfo){
		gifts.add(giftInfo);
	}
	
	/**
	 * Copies the elements, so later changes to the caller's list do not reach this category.
	 */
	public final void setGifts(ArrayList<GiftInfo> gifts){
		this.gifts.clear();
		this.gifts.addAll(gifts);
	}

	public final void clearGifts() {
		gifts.clear();
	}
	/**
	 * Searches from the end and acts only on the last gift with this id, stopping there even when
	 * that gift is not a TimedMarqueeItem. For a timed gift, a time left of zero or less removes
	 * it; otherwise the countdown is set and the title is replaced when tips is not null.
	 */
	public final void updateGift(int giftId, long timeLeft, String tips) {
		TimedMarqueeItem marqueeItem;
		GiftInfo giftInfo;
		for (int i = gifts.size() - 1; i >= 0; i--) {
			giftInfo = gifts.get(i);
			if (giftInfo.id == giftId) {
				if (giftInfo instanceof TimedMarqueeItem) {
					marqueeItem = (TimedMarqueeItem) giftInfo;
					if (timeLeft <= 0) {
							gifts.remove(i);		
					} else {						
							marqueeItem.timestamp = timeLeft;
							if (tips != null) {
								giftInfo.setTitle(tips);
							}			
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Returns the result for the first timed gift with this id, scanning from the start, and false
	 * when no timed gift matches.
	 */
	public final boolean hasAvailableGift(int giftId) {
		GiftInfo giftInfo;
		for (int i = 0; i < gifts.size(); i++) {
			giftInfo = gifts.get(i);
			if (giftInfo instanceof TimedMarqueeItem) {
				TimedMarqueeItem timedItem = (TimedMarqueeItem)giftInfo;
				if (timedItem.id == giftId) {
					return timedItem.timestamp > 0;
				}
			}
		}
		return false;
	}

	public final void release() {
		this.name = null;
		if ( this.gifts != null ){
			gifts.clear();
		}
		gifts = null;
	}
	@Override
	public final boolean equals(Object another) {
		if (!(another instanceof GiftCategory)) {
			return false;
		}
		return ((GiftCategory)another).id == this.id;
	}
}
