/*
 * Confirms a song request on the ChoiceSong screen. A request is refused with a toast when the
 * actor id equals the logged-in user id. Otherwise the cost follows the actor level, and either a
 * not-enough-money dialog with a payment button or a confirmation dialog naming the cost is shown,
 * whose positive button hands songId to SendTextClickListener.
 */
package com.galmeto.meshow.room;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.widget.DialogBuilder;

public class SongRequester {

	final ChoiceSong activity;

	SongRequester(ChoiceSong activity) {
		this.activity = activity;
	}

	public void requestSong(String songId) {
		
		if (activity.actorId == SessionManager.getInstance().getUserId()) {
			MeshowUtil.showToast(activity, R.string.kk_choice_song_myself);
			return;
		}

		// Level 6 or below costs 5000, levels 7 to 11 cost 10000, and higher levels cost 15000;
		// level 9, for example, gives 10000.
		long cost = 5000;
		if (activity.actorLevel <= 6) {
			cost = 5000;
		} else if (activity.actorLevel <= 11) {
			cost = 10000;
		} else {
			cost = 15000;
		}

		if (SessionManager.getInstance().getCurrentActorId() < cost) {
			// No new dialog is made while isDialogShowing reports one open; this dialog is kept in
			// activity.dialog, unlike the confirmation dialog.
			if (ChoiceSong.isDialogShowing(activity, activity)) {
				return;
			}

			DialogBuilder builder = new DialogBuilder(activity);
			builder.title = activity.getString(R.string.app_name);
			builder.message = activity.getString(R.string.kk_not_enough_money);
			builder.setPositiveButton(
							R.string.kk_give_money,
							new PaymentStartListener(this))
					.setNegativeButton(R.string.kk_cancel, null);
			builder.setCancelable(false);
			builder.cancelListener = new NoopCancelListener(this);
			activity.dialog = builder.create();
			activity.dialog.show();
		} else {

			DialogBuilder builder = new DialogBuilder(activity);
			builder.title = activity.getString(R.string.app_name);
			builder.message = activity.getString(R.string.kk_song_choice_conform) + cost + activity.getString(R.string.kk_money);
			builder.setPositiveButton(
							R.string.kk_s_request_song,
							new SendTextClickListener(this,songId))
					.setNegativeButton(R.string.kk_cancel,
							new NoopClickListener(this));
			builder.setCancelable(false);
			builder.cancelListener = new DialogCancelListener(this);
			builder.create().show();
		}
	}
}
