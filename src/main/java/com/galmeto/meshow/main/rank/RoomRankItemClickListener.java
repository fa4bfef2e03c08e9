/*
 * Forwards a tap on a RoomRankAdapter row to the adapter's RoomRankUserOpener, using the position
 * tag written in getView. The position is bounds-checked against the current list, and null
 * entries are ignored.
 */
package com.galmeto.meshow.main.rank;

import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account2.RoomNode;

final class RoomRankItemClickListener implements View.OnClickListener {
    private RoomRankAdapter adapter;

    RoomRankItemClickListener(RoomRankAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onClick(View v) {
        int pos = (Integer) v.getTag(R.string.kk_rank_idx_tag);
        if (pos >= 0 && pos < adapter.rankList.size()) {
            RoomNode room = (RoomNode) adapter.rankList.get(pos);
            if (room != null) {
                long userId = room.getUserId();
                // Throws if setUserClickListener was never called on the adapter.
                adapter.clickListener.openUserCard(userId);
            }
        }
    }
}
