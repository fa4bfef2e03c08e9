/*
 * Holds one rank row's icon and text views, so a recycled row skips the findViewById lookups.
 */
package com.galmeto.meshow.room;

import android.widget.ImageView;
import android.widget.TextView;

final class RankViewHolder {

	ImageView giftIcon;
	TextView nameText;
	ImageView weekStarIcon;
	TextView countText;
	
	RankViewHolder(RankAdapter adapter){
		
	}
	
}
