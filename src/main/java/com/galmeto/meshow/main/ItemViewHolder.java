/*
 * Holds the views of one foreshow list row so they are looked up once per row. The constructor
 * takes the adapter but stores nothing.
 */
package com.galmeto.meshow.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ItemViewHolder {
    View contentView;

    View dividerView;

    ImageView avatarView;

    TextView titleView;

    TextView subtitleView;

    TextView timeView;

    TextView statusView;

    TextView countView;

    View actionView;

    ProgressBar loadingBar;

    Button actionButton;

    ItemViewHolder(ForeshowAdapter adapter) {
    }
}
