/*
 * Caches the views of one RoomRankAdapter row, including the money text, so getView can rebind
 * recycled rows. The constructor ignores its argument.
 */
package com.galmeto.meshow.main.rank;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.widget.RoundAngleImageView;

final class RoomRankViewHolder {
    RoundAngleImageView avatarView;
    TextView nameView;
    TextView luckyIdView;
    ImageView levelIconView;
    View itemBackground;
    ImageView rankIconView;
    TextView moneyView;
    TextView rankTextView;

    RoomRankViewHolder(RoomRankAdapter adapter) {
    }
}
