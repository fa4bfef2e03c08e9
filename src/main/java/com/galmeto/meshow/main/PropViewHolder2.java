package com.galmeto.meshow.main;

import android.widget.ImageView;
import android.widget.TextView;

final class PropViewHolder2
{
	PropViewHolder2(PropListAdapter2 propListAdapter2)
	{}

	TextView leftTime;
    ImageView thumb;
    TextView name;
    TextView price;
}
