/*
 * Holds the four views of one prop cell, so getView can rebind a recycled view without looking
 * them up again.
 */
package com.galmeto.meshow.main;

import android.widget.ImageView;
import android.widget.TextView;

final class PropViewHolder {
	ImageView proImage;
	TextView text;
	ImageView uselessImage;
	TextView luckId;

	PropViewHolder(PropListAdapter propListAdapter) {
	}
}
