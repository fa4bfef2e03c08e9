/*
 * Toggles which member row is expanded when a row of the member list is tapped, under the layout
 * lock. Tapping the selected member clears the selection, tapping another selects it, and message
 * 1 is then posted to the layout handler. The signed-in user's own row and positions past the
 * loaded members, such as the load-more or guest row, change nothing.
 */
package com.galmeto.meshow.room;

import android.view.View;
import android.widget.AdapterView;

import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.room.chat.RoomMember;

final class MemberItemClickListener implements AdapterView.OnItemClickListener {

    private MemberListAdapter adapter;

    /**
     * The layout argument is not stored; the layout is reached through the adapter.
     */
    MemberItemClickListener(MemberListAdapter adapter, RoomMemLayout roomMemLayout) {
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int pos, long id) {
        synchronized (adapter.layout.lock) {
            RoomMember node = null;
            if (pos >= 0 && pos < adapter.members.size()) {
                node = adapter.layout.memberAdapter.getMember(pos);
            }
            if (node != null) {
                if ((node.isSilenced || node.userId != SessionManager.getInstance().getUserId())
                    && (!node.isSilenced || node.userId != SessionManager.getInstance().getStealthOriginalId())
                    ) {
                    if (!node.equals(adapter.selectedMember)) {
                        adapter.selectedMember = node;
                    } else if (node.equals(adapter.selectedMember)) {
                        adapter.selectedMember = null;
                    }
                    adapter.layout.handler.sendEmptyMessage(1);
                }
            }
        }
    }
}
