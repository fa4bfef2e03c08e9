package com.galmeto.meshow.account2;

/**
 * One entry of a gift star (weekly gift) ranking: who sent or received how many of which gift.
 */
public final class GiftStar {

	/**
	 * Plain public fields set by the parser; nothing here enforces the ranges stated below.
	 */
	public long userId;
	public String nickname;
	public String giftName;
	/** Level of the star, 0..5, shown as a badge. */
	public int giftLevel;
	/** How many of the gift. */
	public int total;
	public int ranking;
	/** How many more are needed for the next ranking. */
	public int needMore;
	/** Icon address of the gift. */
	public String androidIcon;
	public int actorLevel;
	public int richLevel;
	/** 1 when the gift is this week's star gift. */
	public int starGift;
}
