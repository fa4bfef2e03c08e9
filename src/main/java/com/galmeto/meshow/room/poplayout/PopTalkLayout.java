package com.galmeto.meshow.room.poplayout;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.ChatIconClickListener;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.room.chat.RoomMember;

/**
 * The popup for a name tapped in the room's chat: private chat with the user, a gift to the user or
 * the user's name card, carried out as the member list's row actions (1, 2 and 6). A mystery user
 * has no name card.
 */
public class PopTalkLayout extends RoomPopLayout implements View.OnClickListener {

	private ChatRoom room;

	private RoomMember member;

	private View view;

	public PopTalkLayout(ChatRoom room, String name, long userId, boolean isMys) {
		super(room);
		this.room = room;
		member = new RoomMember(userId, name);
		// isSilenced carries the mystery flag here; getView hides the name card for it.
		member.isSilenced = isMys;
	}

	@Override
	public View getView() {
		// Built once and kept until release(), so repeated shows reuse the same view.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.kk_room_pop_talk, null);
			((TextView) view.findViewById(R.id.name)).setText(member.userName);
			view.findViewById(R.id.chat_view).setOnClickListener(this);
			view.findViewById(R.id.gift_view).setOnClickListener(this);
			View card = view.findViewById(R.id.user_info);
			if (member.isSilenced) {
				card.setVisibility(View.GONE);
			} else {
				card.setOnClickListener(this);
			}
			view.findViewById(R.id.cancel_btn).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public final void onClick(View v) {
		// Every tap closes the popup first, cancel included, before any action runs.
		dismiss();
		int action;
		int id = v.getId();
		if (id == R.id.chat_view) {
			action = 1;
		} else if (id == R.id.gift_view) {
			action = 2;
		} else if (id == R.id.user_info) {
			action = 6;
		} else {
			return;
		}
		// 1, 2 and 6 are the member list's row actions: chat, gift and name card.
		new ChatIconClickListener(room).onIconClick(action, member);
	}

	@Override
	public void release() {
		view = null;
	}
}
