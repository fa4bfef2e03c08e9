package com.galmeto.meshow.room.poplayout;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.R;

/**
 * The popup for a user picked outside the room's chat (history, user details): the user's name and
 * id and a way to the name card. A mystery user shows neither id nor card.
 */
public class UserInfoPopLayout extends RoomPopLayout implements View.OnClickListener {

	private String name;

	private long userId;

	private boolean isMys;

	private View view;

	public UserInfoPopLayout(Activity activity, String name, long userId, boolean isMys) {
		super(activity);
		this.name = name;
		this.userId = userId;
		this.isMys = isMys;
	}

	@Override
	public View getView() {
		// Built once; release() drops it so the next show inflates it again.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.kk_room_user_info_pop, null);
			((TextView) view.findViewById(R.id.name)).setText(name);
			TextView idText = (TextView) view.findViewById(R.id.userid);
			View card = view.findViewById(R.id.user_info);
			if (isMys) {
				// With the card hidden, its click never fires for a mystery user.
				idText.setText("ID:********");
				card.setVisibility(View.GONE);
			} else {
				idText.setText("ID:" + userId);
				card.setOnClickListener(this);
			}
			view.findViewById(R.id.cancel_btn).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public final void onClick(View v) {
		// Every tap closes the popup; only the card also opens the name card screen.
		dismiss();
		if (v.getId() == R.id.user_info) {
			Intent intent = new Intent();
			// The id goes as a long extra under "userid".
			intent.setClassName(context, "com.galmeto.meshow.main.NameCard");
			intent.putExtra("userid", userId);
			context.startActivity(intent);
		}
	}

	@Override
	public void release() {
		view = null;
	}
}
