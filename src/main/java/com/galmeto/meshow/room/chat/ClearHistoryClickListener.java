/*
 * Opens the confirmation dialog for clearing room history, with a prompt built from the activity's
 * nickname; confirming runs ClearConfirmListener and cancelling only dismisses the dialog.
 */
package com.galmeto.meshow.room.chat;

import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.widget.DialogBuilder;

final class ClearHistoryClickListener implements View.OnClickListener {
	private RoomMessageHistory activity;

	ClearHistoryClickListener(RoomMessageHistory act) {
		activity = act;
	}

	@Override
	public final void onClick(View v) {
		// Html.fromHtml turns the markup in the formatted string into styled spans for the dialog
		// message.
		Spanned sp = Html.fromHtml(activity.getString(
				R.string.kk_clear_room_message, activity.nickname));
		DialogBuilder builder = new DialogBuilder(activity);
		builder.setCanceledOnTouchOutside(false);
		builder.positiveColor = R.color.kk_custom_dialog_btn_stake_color;
		builder.message = sp;

		builder.setPositiveButton(R.string.kk_news_delete_clear,
				new ClearConfirmListener(activity));
		builder.setNegativeButton(R.string.kk_cancel,
				new CancelDialogListener(activity));

		builder.setCancelable(true);
		builder.create().show();
	}
}
