/*
 * Dismisses its dialog, then opens RoomActivities for a result with the url and room id when the
 * url is non-empty, or finishes the activity otherwise.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

public final class DialogUrlClickListener implements View.OnClickListener {
	private Context context;
	private Dialog dialog;
	private CharSequence url;
	private long roomId;

	public DialogUrlClickListener(Dialog dialog, Context context, CharSequence url, long roomId) {
		this.dialog = dialog;
		this.context = context;
		this.url = url;
		this.roomId = roomId;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		// The context given to the constructor must be an Activity, or this cast throws
		// ClassCastException.
		final Activity activity = (Activity) context;

		if (!TextUtils.isEmpty(url)) {

			Intent intent = new Intent(context, RoomActivities.class);
			intent.putExtra("url", url);
			intent.putExtra("roomid", roomId);
			activity.startActivityForResult(intent, 4);
		} else {
			activity.finish();
		}
	}

}
