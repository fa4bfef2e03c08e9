/*
 * Handles the follow button of the auto-follow bar in a chat room. It sends a follow request for
 * the bar's target and cancels the bar's pending timeout. It then hides the bar according to the
 * room's follow state, optionally confirming with a dialog.
 */
package com.galmeto.meshow.room;

import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.widget.DialogBuilder;

final class FollowClickListener implements View.OnClickListener{
	private AutoFollowLayout layout;

	FollowClickListener(AutoFollowLayout autoFollowLayout) {
		this.layout = autoFollowLayout;
	}

	public final void onClick(View v) {
		if (this.layout.context instanceof ChatRoom) {
			MemberAddState state = ((ChatRoom) this.layout.getContext()).getAddFollowState();
			RequestManager requestManager = RequestManager.getInstance();
			ServerTask task = requestManager.requestFollow(this.layout.targetId);
			this.layout.taskDispatcher.add(task);
			// Pending message 2 on the layout's timeout handler is removed so it cannot fire after
			// this click.
			if (this.layout.timeoutHandler != null) {
				this.layout.timeoutHandler.removeMessages(2);
			}

			// The request is sent in every state. Only NOADD and HASADD hide the bar, and only
			// NOADD with a non-zero dialogEnabled shows the success dialog.
			if (state == MemberAddState.NOADD) {
				this.layout.setVisibility(View.GONE);
				if(layout.dialogEnabled != 0){
					layout.followDialog = new DialogBuilder(layout.context);
					layout.followDialog.setTitle(R.string.kk_follow_success).
					setMessage(R.string.kk_auto_followed_tip)
					.setNegativeButton(R.string.kk_room_flag_cancel, null);
					layout.followDialog.setCancelable(true);
					layout.followDialog.cancelListener = new NoOpCancelListener(this);
					layout.followDialog.create().show();
				}
			} else if(state == MemberAddState.HASADD) {
				this.layout.setVisibility(View.GONE);
			}
		}
	}
}
