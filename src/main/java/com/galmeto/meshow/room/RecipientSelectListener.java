package com.galmeto.meshow.room;

import android.widget.ImageView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.chat.RoomMember;
import com.galmeto.meshow.room.poplayout.PopupSelectListener;

import java.util.ArrayList;

/**
 * Applies a choice from the recipient popup. Position 0 means everyone, and each higher position
 * means the recent user at that position minus one. The chosen name is shown in the recipient
 * field and written into the RoomMember given at construction.
 */
final class RecipientSelectListener implements PopupSelectListener {
	private ArrayList users;
	private RoomMember selectedUser;
	private RecipientPopupClickListener owner;

	RecipientSelectListener(RecipientPopupClickListener host, ArrayList list, RoomMember selectedUser) {
		this.owner = host;
		users = list;
		this.selectedUser = selectedUser;
	}

	@Override
	public final void onSelected(int position) {
		// Positions outside 0..users.size() are ignored and leave the popup open.
		if (position >= 0 && position <= users.size()) {
			if (position == 0) {
				selectedUser.userId = -1;
				selectedUser.userName = owner.room.room.getString(R.string.kk_send_to_all);
				owner.room.chatToView.setText(selectedUser.userName);

				// Choosing everyone also unchecks the private option.
				if (owner.room.privateChecked) {
					owner.room.privateChecked = false;
					((ImageView) owner.room.room.findViewById(R.id.private_checkbox)).setImageResource(R.drawable.kk_uncheck_img);
				}
			} else {
				RoomMember member = (RoomMember)users.get(position - 1);
				owner.room.chatToView.setText(member.userName);
				
				selectedUser.userId = member.userId;
				selectedUser.userName = member.userName;
			}
			owner.room.room.getPopupManager().dismiss();
		}
	}
}
