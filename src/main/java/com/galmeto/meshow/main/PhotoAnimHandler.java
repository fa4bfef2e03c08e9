/*
 * Handler that, on any message, makes the card's toolbar visible and slides it in, but only when
 * the card is not the current user's own.
 */
package com.galmeto.meshow.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galmeto.meshow.R;

final class PhotoAnimHandler extends Handler {
	private NameCard card;
	
	PhotoAnimHandler(NameCard card) {
		this.card = card;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// The message content is ignored.
		super.handleMessage(msg);

		if (!card.isSelf) {
			Animation animation = AnimationUtils.loadAnimation(card, R.anim.kk_danma_down_in);
		    card.toolbarView.setVisibility(View.VISIBLE);
		    card.toolbarView.startAnimation(animation);
		}
	}
}
