package com.galmeto.meshow.room.poplayout;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.room.chat.RoomMember;

/**
 * The room's gift popup, showing whom the gift goes to. The gift catalogue and sending come with
 * the gift issue; defaultIndex is the catalogue tab it opens on.
 */
public class GiftPopup extends RoomPopLayout {

	private static int defaultIndex;

	private RoomMember target;

	private View view;

	public GiftPopup(ChatRoom room, RoomMember target) {
		super(room);
		this.target = target;
	}

	public static void setDefaultIndex(int index) {
		defaultIndex = index;
	}

	@Override
	public View getView() {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.kk_room_gift_pop, null);
			if (target != null && target.userName != null) {
				((TextView) view.findViewById(R.id.name)).setText(target.userName);
			}
		}
		return view;
	}

	@Override
	public void release() {
		view = null;
	}
}
