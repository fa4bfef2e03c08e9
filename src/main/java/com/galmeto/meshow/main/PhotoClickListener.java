/*
 * Click handler for photo cells: a cell without a tag opens the photo picker, and a cell tagged
 * with a PhotoInfo opens the viewer at that photo's index.
 */
package com.galmeto.meshow.main;

import android.view.View;
import android.view.View.OnClickListener;

import com.galmeto.meshow.account2.PhotoInfo;

final class PhotoClickListener implements OnClickListener {
	private NameCard card;
	
	PhotoClickListener(NameCard card) {
		this.card = card;
	}

	@Override
	public final void onClick(View v) {
        if (v.getTag() == null) {
            NameCard.showPhotoPicker(card);
        } else {
            PhotoInfo photo = (PhotoInfo) v.getTag();
            // indexOf relies on PhotoInfo equality to find the tapped photo.
            int position = card.userInfo.getPhotoList().indexOf(photo);
            // photos no longer in the list are ignored
            if (position >= 0) {
                NameCard.openPhotoViewer(card, position);
            }
        }
	}
}
