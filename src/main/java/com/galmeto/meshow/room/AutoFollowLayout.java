package com.galmeto.meshow.room;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galmeto.meshow.net.RequestQueue;
import com.galmeto.meshow.widget.DialogBuilder;

/**
 * The prompt to follow the room's owner (targetId): its tap (FollowClickListener) follows him and
 * hides the prompt. Shown, it refreshes itself (message 2) after a while: once the owner is
 * followed it goes away (message 1). The room hides it when the owner goes live.
 */
public class AutoFollowLayout extends LinearLayout {

	Context context;

	long targetId;

	RequestQueue taskDispatcher = new RequestQueue();

	/**
	 * Created with the view, so its messages run on the thread that built the view.
	 */
	AutoFollowHandler timeoutHandler = new AutoFollowHandler(this);

	/** Non-zero: a follow made here is confirmed by a dialog. */
	int dialogEnabled = 1;

	DialogBuilder followDialog;

	public AutoFollowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOnClickListener(new FollowClickListener(this));
	}

	public final void setTargetId(long targetId) {
		this.targetId = targetId;
	}

	public final void setShow(boolean show) {
		setVisibility(show ? VISIBLE : GONE);
		// A pending refresh is dropped first, so showing twice leaves one timer and hiding leaves
		// none.
		timeoutHandler.removeMessages(2);
		if (show) {
			// The refresh comes 60 seconds after the prompt is shown.
			timeoutHandler.sendEmptyMessageDelayed(2, 60000L);
		}
	}

	final void hideFollowView() {
		setVisibility(GONE);
	}

	/** A follow made elsewhere hides the prompt. */
	final void refreshFollow() {
		// Acts only inside a ChatRoom that reports the follow as added; otherwise nothing happens.
		if (context instanceof ChatRoom && ((ChatRoom) context).getAddFollowState() == MemberAddState.HASADD) {
			timeoutHandler.sendEmptyMessage(1);
		}
	}
}
