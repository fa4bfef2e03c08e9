/*
 * Holds the avatar, check-mark and item views of one recommended-room row, so a recycled row is
 * rebound without searching its views again.
 */
package com.galmeto.meshow.account;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ViewHolder {
	ImageView avatarView;
	
	ImageView choiceView;
	
	View itemLayout;

	ViewHolder(RecommendRoomAdapter adapter) {
	}
}
