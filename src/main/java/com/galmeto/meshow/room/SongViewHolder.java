/*
 * Caches one song row's views so that a recycled row skips repeated lookups.
 */
package com.galmeto.meshow.room;

import android.widget.Button;
import android.widget.TextView;

final class SongViewHolder {
			Button operateButton;
			TextView singerView;
			TextView nameView;
			TextView lastView;
		}
