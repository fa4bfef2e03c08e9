/*
 * Dismisses its dialog and then picks one of three outcomes: with a non-empty url it opens
 * RoomActivities for a result, passing the url and room id; with actionType 19 it starts the login
 * screen, found by class name, with a return target and the room id, and finishes; any other case
 * just finishes the activity.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

public final class DialogActionClickListener implements View.OnClickListener {
	private Context context;
	private Dialog dialog;
	private CharSequence url;
	private long roomId;
	private int actionType;

	public DialogActionClickListener(Dialog dialog, Context context, CharSequence url, long roomId, int actionType) {
		this.dialog = dialog;
		this.context = context;
		this.url = url;
		this.roomId = roomId;
		this.actionType = actionType;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		final Activity activity = (Activity) context;

		if (!TextUtils.isEmpty(url)) {

			Intent intent = new Intent(context, RoomActivities.class);
			intent.putExtra("url", url);
			intent.putExtra("roomid", roomId);
			activity.startActivityForResult(intent, 4);
		} else if (actionType == 19) {
			Class<?> UserLoginClass = null;
			try {
				UserLoginClass = Class.forName("com.galmeto.meshow.account.UserLogin");
				Intent intent = new Intent(context, UserLoginClass);
				intent.putExtra("backClass", "meshow.chatroom.all");
				intent.putExtra("roomId", roomId);
				activity.startActivity(intent);
			} catch (ClassNotFoundException e) {

				e.printStackTrace();
			}
			// Runs even when the login class cannot be found, in which case only the stack trace
			// is printed and no login screen opens.
			activity.finish();

		} else {
			activity.finish();
		}
	}

}
