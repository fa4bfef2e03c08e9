/*
 * Switches the star rank screen between states on the handler's thread. what 1 shows the loading
 * view with its progress bar and a message. what 2 hides loading and shows the list. what 3 hides
 * the list and the progress bar and shows the message followed by a tappable retry link; other
 * codes are ignored.
 */
package com.galmeto.meshow.room;

import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.MeshowUtil;

final class RankMessageHandler extends Handler{

	final RoomStarRankActivity activity;
	
	RankMessageHandler(RoomStarRankActivity a){
		this.activity = a;
	}
	
	@Override
	public final void dispatchMessage(Message msg) {
		switch(msg.what){
		case 1:
			activity.loadingView.setVisibility(View.VISIBLE);
			activity.loadingProgress.setVisibility(View.VISIBLE);
			activity.loadingInfo.setVisibility(View.VISIBLE);
			// arg1 must be a string resource id, since setText(int) and getString(int) look it up.
			activity.loadingInfo.setText(msg.arg1);
			break;
		case 2:
			activity.loadingView.setVisibility(View.GONE);
			activity.rankList.setVisibility(View.VISIBLE);
			break;
		case 3:
			activity.rankList.setVisibility(View.GONE);
			activity.loadingView.setVisibility(View.VISIBLE);
			activity.loadingProgress.setVisibility(View.GONE);
			activity.loadingInfo.setVisibility(View.VISIBLE);
			String clikableStr = activity.getString(R.string.kk_please_retry);
			SpannableString span = new SpannableString(activity.getString(msg.arg1) + clikableStr);
			// The clickable range runs from MeshowUtil.getLocalizedOffset to the end, so it is meant to
			// cover the retry text appended after the message.
			span.setSpan(new RetryClickSpan(this), MeshowUtil.getLocalizedOffset(span.length()), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			activity.loadingInfo.setText(span);
			// Without LinkMovementMethod the ClickableSpan would not receive taps.
			activity.loadingInfo.setMovementMethod(LinkMovementMethod.getInstance());
			break;
		default:
			break;
		}
	}
	
}
