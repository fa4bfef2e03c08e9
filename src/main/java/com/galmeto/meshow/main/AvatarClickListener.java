/*
 * Opens the photo viewer on the card user's avatar, preferring the large avatar URL and falling
 * back to the normal one. When both are empty the tap does nothing beyond the markForRefresh call,
 * which runs first.
 */
package com.galmeto.meshow.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.galmeto.meshow.account2.PhotoInfo;
import com.galmeto.meshow.imageviewer.NewPhotoViewer;

import java.util.ArrayList;

final class AvatarClickListener implements OnClickListener {
	private NameCard card;

	AvatarClickListener(NameCard nc) {
		this.card = nc;
	}

	public final void onClick(View v) {
		NameCard.markForRefresh(card, 16);
		ArrayList photos = new ArrayList();
		PhotoInfo pi2 = new PhotoInfo();
		if (!TextUtils.isEmpty(card.userInfo.getLargeAvatarUrl())) {
			pi2.setPhotoUrl(card.userInfo.getLargeAvatarUrl());
		} else {
			if (!TextUtils.isEmpty(card.userInfo.getAvatarUrl())) {
				pi2.setPhotoUrl(card.userInfo.getAvatarUrl());
			}else{
				return;
			}
		}
		photos.add(pi2);

		Intent intent = new Intent(card, NewPhotoViewer.class);
		intent.putExtra("photos", photos);
		// The list holds only this one photo, so the start index is always 0.
		intent.putExtra("viewStart", photos.indexOf(pi2));
		intent.putExtra("recycle", false);
		card.startActivity(intent);
	}
}
