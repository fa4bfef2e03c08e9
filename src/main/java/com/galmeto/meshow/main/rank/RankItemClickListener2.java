/*
 * Opens the user card screen for a tapped row of a RankListAdapter list and records a stat event.
 * The row position comes from a view tag that the adapter's getView rewrites on every bind. It is
 * checked against the adapter's current list before use, so a stale position is ignored.
 */
package com.galmeto.meshow.main.rank;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account2.RoomNode;
import com.galmeto.meshow.main.NameCard;
import com.galmeto.meshow.util.StatReporter;

final class RankItemClickListener2 implements View.OnClickListener {
    private RankListAdapter adapter;

    RankItemClickListener2(RankListAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onClick(View v) {
        // The tag key is a string resource ID because View.setTag(int, Object) requires its key to
        // be a resource ID.
        int pos = (Integer) v.getTag(R.string.kk_rank_idx_tag);
        if (pos >= 0 && pos < adapter.rankList.size()) {
            RoomNode room = (RoomNode) adapter.rankList.get(pos);
            if (room != null) {
                long userId = room.getUserId();
                final Intent intent = new Intent(adapter.context, NameCard.class);
                intent.putExtra("userid", userId);
                // The adapter's index is sent shifted by one, so index 0 arrives as 1.
                intent.putExtra("rankTimeIndex", adapter.rankTimeIndex + 1);
                adapter.context.startActivity(intent);
                Context context = adapter.context;
                StatReporter.recordStat(StatReporter.statCode4,
                        StatReporter.statCode11);
            }
        }
    }
}
