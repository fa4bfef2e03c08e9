/*
 * Handles taps on a member row's action buttons under the layout lock. It reads the action code
 * from the view's plain tag and the row position from its keyed tag, collapses the selection,
 * posts message 1 to the layout handler and forwards the tag and member to the layout's icon click
 * listener if one is set.
 */
package com.galmeto.meshow.room;

import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.chat.RoomMember;

final class MemberClickListener implements View.OnClickListener {

    private MemberListAdapter adapter;

    MemberClickListener(MemberListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        synchronized (adapter.layout.lock) {
            if (v.getTag() != null && v.getTag() instanceof Integer) {
                int tag = ((Integer) v.getTag()).intValue();
                int pos = ((Integer) v.getTag(R.string.kk_room_men_pos_tag)).intValue();
                adapter.selectedMember = null;
                adapter.layout.handler.sendEmptyMessage(1);
                if (adapter.layout.iconClickListener != null) {
                    adapter.layout.iconClickListener.onIconClick(tag, (RoomMember) adapter.members.get(pos));
                }
            }
        }
    }
}
