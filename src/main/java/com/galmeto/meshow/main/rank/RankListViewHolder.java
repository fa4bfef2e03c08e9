/*
 * Caches the views of one RankListAdapter row so getView can rebind them without lookups. The
 * constructor ignores its argument.
 */
package com.galmeto.meshow.main.rank;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.widget.RoundAngleImageView;

final class RankListViewHolder {
    RoundAngleImageView avatarView;
    TextView nameView;
    ImageView levelIconView;
    TextView luckyIdView;
    View itemBackground;
    ImageView rankIconView;
    TextView rankTextView;

    RankListViewHolder(RankListAdapter adapter) {
    }
}
