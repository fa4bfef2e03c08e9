/*
 * Holds the four child views of one car row so CarListAdapter can rebind a recycled row without
 * looking them up again. The adapter argument is not stored.
 */
package com.galmeto.meshow.main;

import android.widget.ImageView;
import android.widget.TextView;

final class CarViewHolder
{
	CarViewHolder(CarListAdapter propListAdapter2)
	{}

	TextView leftTime;
    ImageView thumb;
    TextView name;
    TextView price;
}
