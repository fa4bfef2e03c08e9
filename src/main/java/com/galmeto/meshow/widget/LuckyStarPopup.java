package com.galmeto.meshow.widget;

/**
 * Opens the list of lucky stars when the lucky-star bar is tapped; the list comes with the gift
 * issue.
 */
public interface LuckyStarPopup {
	void showLuckyStarList();
}
